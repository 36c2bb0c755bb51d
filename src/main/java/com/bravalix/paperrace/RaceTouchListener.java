package com.bravalix.paperrace;

import android.view.MotionEvent;
import android.view.View;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.menu.RaceState;

/**
 * Turns touches into fly-through messages, or into brake and steering values on the renderer.
 */
final class RaceTouchListener implements android.view.View.OnTouchListener {

	final PaperRace race;

	RaceTouchListener(PaperRace race) {
		this.race = race;
	}

	public final boolean onTouch(View view,  MotionEvent event) {

		// While inMenu is set, a touch starts the fly-through on press and ends it on release, through
		// handler messages 25 and 26.
		if (RaceState.inMenu) {
			if(event.getAction() == MotionEvent.ACTION_DOWN)
	        	race.uiHandler.sendEmptyMessage(25);
			if(event.getAction() == MotionEvent.ACTION_UP)
	        	race.uiHandler.sendEmptyMessage(26);

		} else {
			if (GameSettings.steeringMode != RaceState.controlNormalValue) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					race.renderer.braking = true;
				if(event.getAction() == MotionEvent.ACTION_UP)
					race.renderer.braking = false;
			} else if (event.getAction() != MotionEvent.ACTION_MOVE) {
				// Move events are skipped. Only the pointer that caused the action is passed on.
				int idx = event.getActionIndex();
				int pid = event.getPointerId(idx);
				float x = event.getX(idx);
				float y = event.getY(idx);
				int action = event.getAction();
				int o = race.touchState.onTouchEvent(action, x, y, pid);
				float inv = 1.0f;
				// upsideDown mirrors the steering sign. Code 3 centres the wheel, 6 and 7 switch
				// the brake, and any other code leaves the state unchanged.
				if (GameSettings.upsideDown) inv = -inv;
				if (o > 0) {
					switch (o) {
						case 1:
							race.renderer.steerAngle = inv * 1.1f;
							break;
						case 2:
							race.renderer.steerAngle = inv * -1.1f;
							break;
						case 3:
							race.renderer.steerAngle = 0;
							break;
						case 6:
							race.renderer.braking = true;
							break;
						case 7:
							race.renderer.braking = false;
							break;
					}
				}
			}
		}

	// The event is always consumed, so this view receives the whole gesture.
	return true;
	}

}
