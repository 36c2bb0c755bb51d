/*
 * Keeps one banner AdView in a static field that every method shares. createAd builds the view,
 * adds it to the my_ad_mob layout inside the given container, requests an ad and makes both
 * visible. hideAd, showAd and destroyAd then act on that same view, so createAd must run first.
 */
package com.bravalix.paperrace.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bravalix.paperrace.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public final class AdBanner {

    static AdView adView;

    public static void hideAd() {
        adView.setVisibility(View.GONE);
    }

    /**
     * The context must be an Activity, because it is cast to one for the AdView constructor.
     */
    public static void createAd(final Context context, final LinearLayout bannerContainer) {
        final LinearLayout myAdMobLayout = bannerContainer.findViewById(R.id.my_ad_mob);
        adView = new AdView((Activity) context, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        myAdMobLayout.addView(adView);
        final AdRequest adRequest = new AdRequest();
        adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
        adRequest.addTestDevice("YOUR_TEST_DEVICE_ID");
        adView.loadAd(adRequest);
        adView.setVisibility(View.VISIBLE);
        myAdMobLayout.setVisibility(View.VISIBLE);
    }

    public static void showAd() {
        adView.setVisibility(View.VISIBLE);
    }

    public static void destroyAd() {
        adView.destroy();
    }
}
