package com.bravalix.paperrace.menu;

import android.os.Handler;
import android.view.View;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.dialog.AlertBox;

final class PerformanceTestListener implements View.OnClickListener {
	private final AlertBox alert;
	private final Handler handler;
	PerformanceTestListener( AlertBox alert, final Handler handler )
	{
		this.alert = alert;
		this.handler = handler;
	}

	public final void onClick(final View v) 
    {
    			    ToastHelper toast = new ToastHelper(Dialogs.context);
     			    toast.showFeedback("Performance test running. Please wait...");
         		// triggers the start of a frame rate test so that the 
         		// performance of the device can be evaluated
                     	GameSettings.frameRateTotal = 0;
                     	GameSettings.frameCountSinceCheck = 0;
                     	GameSettings.frameRateTestRunning = true;
						// The wait thread polls GameSettings.frameRateTestRunning and
						// then posts messages 33 and 43.
						Thread t = new Thread(new PerformanceWaitRunnable(this, handler));
						t.start();
                     	alert.dismiss();
    };
    }
