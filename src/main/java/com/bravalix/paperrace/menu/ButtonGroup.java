/*
 * Groups an optional title label and a list of buttons inside one LinearLayout, and every button
 * shares the click listener given at construction. The title, if any, is added to the container in
 * the constructor, and each button is appended as addButton is called, so they show in that order.
 * animateGroup, hideGroup and showGroup apply the same action to the title and then to every
 * button added so far.
 */
package com.bravalix.paperrace.menu;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalix.paperrace.dialog.FontManager;

import java.util.ArrayList;

public final class ButtonGroup {

    Context context;
    LinearLayout container;
    int backgroundResId;
    View.OnClickListener clickListener;
    /**
     * Holds ButtonFactory objects in the order they were added; the list is raw, so readers cast
     * each element.
     */
    public ArrayList buttons;
    public StyledLabel titleView;

    public ButtonGroup(Context context, LinearLayout container, View.OnClickListener clickListener, int backgroundResId, String title) {
        this.buttons = new ArrayList();
        this.context = context;
        this.backgroundResId = backgroundResId;
        this.container = container;
        // A null title means no label: titleView stays null, and every later method checks for
        // that before touching it.
        if (title != null) {
            // The leading space indents the title.
            this.titleView = new StyledLabel(context, " " + title, 0);
            this.titleView.view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
            Typeface body = FontManager.getInstance().getBodyFont();
            TextView titleTv = this.titleView.view;
            FontManager.getInstance();
            titleTv.setTypeface(body, FontManager.getBodyFontStyle());
        } else {
            this.titleView = null;
        }
        this.clickListener = clickListener;
        // Adding the title here puts it above all buttons, since addButton can only run after
        // construction.
        if (this.titleView != null) {
            container.addView(this.titleView.view);
        }
    }

    /**
     * Any listener already on the button is replaced by the group's listener.
     */
    public final void addButton(ButtonFactory buttonFactory) {
        buttonFactory.button.setOnClickListener(this.clickListener);
        this.buttons.add(buttonFactory);
        this.container.addView(buttonFactory.button);
    }

    /**
     * The one Animation object is started on every view, so all of them run it together.
     */
    public final void animateGroup(Animation animation) {
        if (this.titleView != null) {
            this.titleView.view.startAnimation(animation);
        }
        for (int i = 0; i < this.buttons.size(); i++) {
            ((ButtonFactory) this.buttons.get(i)).button.startAnimation(animation);
        }
    }

    /**
     * GONE frees the views' layout space, so views below move up until showGroup makes them
     * VISIBLE again.
     */
    public final void hideGroup() {
        if (this.titleView != null) {
            this.titleView.view.setVisibility(View.GONE);
        }
        for (int i = 0; i < this.buttons.size(); i++) {
            ((ButtonFactory) this.buttons.get(i)).button.setVisibility(View.GONE);
        }
    }

    public final void showGroup() {
        if (this.titleView != null) {
            this.titleView.view.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < this.buttons.size(); i++) {
            ((ButtonFactory) this.buttons.get(i)).button.setVisibility(View.VISIBLE);
        }
    }
}
