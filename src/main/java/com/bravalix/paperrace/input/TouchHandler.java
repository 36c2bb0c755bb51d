/*
 * Turns raw touch events into small integer input codes. onTouchEvent reduces down and up actions
 * to 2 and 1. handleTouch places the point in the left button area (4), the right button area (5),
 * or the left or right screen half (1 or 2). pointerSlots records the area each pointer went down
 * in, so its release maps to the same area. Screen halves go through resolveButton and the two
 * ButtonStates; the button areas go through leftHeld and rightHeld.
 */
package com.bravalix.paperrace.input;

import android.view.MotionEvent;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.core.GlRenderer;

public final class TouchHandler {

	private ButtonState buttonA;
	private ButtonState buttonB;
	private boolean leftHeld;
	private boolean rightHeld;
	/**
	 * Per pointer id 0 to 3, the area recorded at press, or -1 if none; other ids are not tracked.
	 */
	int[] pointerSlots;

	/**
	 * The pointer id of the last event passed to onTouchEvent.
	 */
	int pointerIndex;

	public TouchHandler() {
		buttonA = new ButtonState(1);
		buttonB = new ButtonState(2);

		leftHeld = false;
		rightHeld = false;
		pointerSlots = new int[4];

		for (int i = 0; i < 4; i++)
			pointerSlots[i] = -1;
	}

	/**
	 * Codes 1 and 3 press A or B and return 1 or 2. Codes 2 and 4 release A or B and return the
	 * other button's id if it is still held, else 3; holding both and releasing A returns 2.
	 */
	private int resolveButton(int action) {
		int result = 0;
		switch (action) {
		case 1:
			result = pressButton(buttonA);
			break;

		case 2:
			result = releaseThen(buttonA, buttonB);
			break;

		case 3:
			result = pressButton(buttonB);
			break;

		case 4:
			result = releaseThen(buttonB, buttonA);
			break;

		default:
			result = 0;
			break;
		}
		return result;
	}

	private static int pressButton(ButtonState s) {
		s.press();
		return s.getId();
	}

	private static int releaseThen(ButtonState released, ButtonState fallback) {
		released.release();
		return fallback.isPressed() ? fallback.getId() : 3;
	}

	private int handleTouch(int action, float x, float y, int pointerId) {
		int area = 0;
		int correctedAction = 0;

		boolean leftButtonArea = isInLeftArea(x, y);
		boolean rightButtonArea = isInRightArea(x, y);

		if (leftButtonArea) {
			// The left area is checked first, so a point inside both areas counts as left.
			area = 4;
		} else if (rightButtonArea) {
			area = 5;
		} else {
			// A point exactly on the midline counts as the left half (1).
			area = x <= GlRenderer.viewWidth / 2.0f ? 1 : 2;
		}

		// Remember where each pointer went down so its release maps to the same area
		if (action == 2 && pointerId >= 0 && pointerId < 4) {
			pointerSlots[pointerId] = area;
		}

		int touchType;
		// A release from an untracked pointer, or one with no recorded area, uses the area under
		// the release point; for example, pointer 5 gives -1 and falls back to area.
		if (action == 1) {
			touchType = (pointerId >= 0 && pointerId < 4) ? pointerSlots[pointerId]
					: -1;
			if (touchType < 0)
				touchType = area;
		} else {
			touchType = area;
		}

		switch (touchType) {
		case 1:
			if (action == 2)
				correctedAction = resolveButton(1);
			else if (action == 1)
				correctedAction = resolveButton(2);
			break;

		case 2:
			if (action == 2)
				correctedAction = resolveButton(3);
			else if (action == 1)
				correctedAction = resolveButton(4);
			break;

		case 4:
			// Either area reports 6 on press. On release it reports 7 only if the other area is
			// not held, so releasing one of two held areas returns 0.
			if (action == 2) {
				leftHeld = true;
				correctedAction = 6;
			} else if (action == 1) {
				leftHeld = false;
				if (!rightHeld)
					correctedAction = 7;
			}
			break;

		case 5:
			if (action == 2) {
				rightHeld = true;
				correctedAction = 6;
			} else if (action == 1) {
				rightHeld = false;
				if (!leftHeld)
					correctedAction = 7;
			}
			break;

		default:
			break;
		}
		return correctedAction;
	}

	/**
	 * With d as buttonSize, x must lie within d to 2d and y within d of the bottom edge.
	 */
	private boolean isInLeftArea(float x, float y) {
		boolean result;
		if (x < GameSettings.buttonSize
				|| x > GameSettings.buttonSize * 2.0F)
			result = false;
		else if (y >= GlRenderer.viewHeight
				- GameSettings.buttonSize)
			result = true;
		else
			result = false;
		return result;
	}

	/**
	 * With d as buttonSize, x must lie between width − 2d and width − d inclusive, and y within d
	 * of the bottom; for width 1280 and d 100, x runs from 1080 to 1180.
	 */
	private boolean isInRightArea(float x, float y) {
		boolean result;
		if (x > GlRenderer.viewWidth
				- GameSettings.buttonSize)
			result = false;
		else if (x < GlRenderer.viewWidth
				- GameSettings.buttonSize * 2.0F)
			result = false;
		else if (y >= GlRenderer.viewHeight
				- GameSettings.buttonSize)
			result = true;
		else
			result = false;
		return result;
	}

	public final int onTouchEvent(int eventType, float x, float y, int pointerId) {
		int inputKey = 0;
		pointerIndex = pointerId;

		// eventType is matched as given, so unmasked down and up actions are recognised only for
		// the first three pointers; moves and any other action return 0.
		switch (eventType) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_2_DOWN:
		case MotionEvent.ACTION_POINTER_3_DOWN:
			inputKey = handleTouch(2, x, y, pointerId);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
		case MotionEvent.ACTION_POINTER_3_UP:
			inputKey = handleTouch(1, x, y, pointerId);
			break;

		default:
			break;
		}
		return inputKey;
	}

	/**
	 * pointerSlots is left as it is; each slot is overwritten at that pointer's next press.
	 */
	public final void reset() {
		leftHeld = false;
		rightHeld = false;
		buttonA.release();
		buttonB.release();
	}
}
