// Stand-in for the score service SDK's manager singleton: the terms-of-service consent (kept in
// SharedPreferences) and score submits to the in-memory ScoreStore. Every answer is posted to the
// main looper, never given inside the call; destroy() drops the answers still queued.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Continuation;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.ScoreStore;
import com.scoreloop.client.android.core.model.Session;

public final class ScoreloopManagerSingleton {
	private static final String TERMS = "terms_accepted";

	private static ScoreloopManagerSingleton instance;

	private final Handler answers = new Handler(Looper.getMainLooper());
	private final SharedPreferences prefs;
	private OnScoreSubmitObserver submitObserver;

	private ScoreloopManagerSingleton(Context context) {
		prefs = context.getSharedPreferences("score_service", Context.MODE_PRIVATE);
	}

	public static void init(Context context, String gameSecret) {
		instance = new ScoreloopManagerSingleton(context);
	}

	public static ScoreloopManagerSingleton get() {
		return instance;
	}

	public static void destroy() {
		if (instance != null) {
			instance.answers.removeCallbacksAndMessages(null);
			instance = null;
		}
	}

	/** Posts an answer to the main looper (used by the stand-in's controllers). */
	public static void post(Runnable answer) {
		instance.answers.post(answer);
	}

	/**
	 * Already accepted: TRUE, without a dialog. Otherwise an Accept/Decline dialog, whose answer is
	 * kept; a cancelled dialog answers null.
	 */
	public void askUserToAcceptTermsOfService(Activity activity, final Continuation<Boolean> continuation) {
		if (prefs.getBoolean(TERMS, false)) {
			post(new Runnable() {
				public void run() {
					continuation.withValue(Boolean.TRUE, null);
				}
			});
			return;
		}
		DialogInterface.OnClickListener reply = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				boolean accepted = which == DialogInterface.BUTTON_POSITIVE;
				prefs.edit().putBoolean(TERMS, accepted).commit();
				continuation.withValue(accepted, null);
			}
		};
		new AlertDialog.Builder(activity)
				.setMessage("Record your race times in the leaderboard on this device?")
				.setPositiveButton("Accept", reply)
				.setNegativeButton("Decline", reply)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						continuation.withValue(null, null);
					}
				})
				.show();
	}

	/** True only after an explicit Decline. */
	public boolean userRejectedTermsOfService(Continuation<Boolean> continuation) {
		return prefs.contains(TERMS) && !prefs.getBoolean(TERMS, false);
	}

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
		submitObserver = observer;
	}

	/** Fails (status 2) for an unknown mode and while the terms of service are declined. */
	public void onGamePlayEnded(Double score, Integer mode) {
		final OnScoreSubmitObserver observer = submitObserver;
		final boolean ok = ScoreStore.isMode(mode) && !userRejectedTermsOfService(null);
		if (ok) {
			ScoreStore.submit(new Score(Session.getCurrentSession().getUser(), mode, score));
		}
		post(new Runnable() {
			public void run() {
				observer.onScoreSubmit(ok ? 1 : 2, ok ? null : new Exception("score refused"));
			}
		});
	}
}
