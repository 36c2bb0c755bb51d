/*
 * Loads the race sound effects into a SoundPool and plays them by slot number. The constructor
 * fills slots of soundIds with the ids the pool returns. playEvent maps game event ids to slots,
 * and each named method plays one fixed slot, or a rotating choice for playRotating. Every sound
 * goes through playSound, so all share one volume, priority and rate. release frees the pool.
 */
package com.bravalix.paperrace.menu;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.bravalix.paperrace.R;

public final class SoundPlayer {
	
	Context context; 
	
	private SoundPool soundPool;
	/**
	 * Sparse table: only the slots assigned in the constructor hold a loaded sound id, and slots
	 * 0, 1, 10, 12 to 19 and 33 stay 0.
	 */
	private int[] soundIds = new int[34];
	
	/**
	 * Static, so the rotation cycle is shared by every instance and continues across them.
	 */
	static int playCounter = 0;
	
	public SoundPlayer(Context context) {
		this.context = context;
		// At most three sounds play at once; using the music stream ties the effects to the same
		// volume control as the background music.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		// load returns an id at once while decoding continues in the background, so a sound
		// requested straight after construction may not be ready.
		soundIds[2] = soundPool.load(this.context, R.raw.snd_speed_up, 1);
		soundIds[3] = soundPool.load(this.context, R.raw.snd_speed_down, 1);
		soundIds[4] = soundPool.load(this.context, R.raw.snd_normal_control, 1);
		soundIds[5] = soundPool.load(this.context, R.raw.snd_reversed_control, 1);
		soundIds[6] = soundPool.load(this.context, R.raw.snd_gravity_normal, 1);
		soundIds[7] = soundPool.load(this.context, R.raw.snd_gravity_reverse, 1);
		soundIds[8] = soundPool.load(this.context, R.raw.snd_gravity_low, 1);
		soundIds[9] = soundPool.load(this.context, R.raw.snd_gravity_hi, 1);
		soundIds[11] = soundPool.load(this.context, R.raw.snd_bad_sight, 1);
		soundIds[20] = soundPool.load(this.context, R.raw.snd_beamed, 1);
		// Slots 21 and 29 load the same resource as two separate samples, so playCrash and
		// playBump sound alike.
		soundIds[21] = soundPool.load(this.context, R.raw.snd_collision_old_popp, 1);
		soundIds[22] = soundPool.load(this.context, R.raw.snd_ping2_delay, 1);
		soundIds[23] = soundPool.load(this.context, R.raw.snd_race_finished, 1);
		soundIds[24] = soundPool.load(this.context, R.raw.snd_starting_race, 1);
		soundIds[25] = soundPool.load(this.context, R.raw.snd_jump, 1);
		soundIds[26] = soundPool.load(this.context, R.raw.sndneu_zerknautschen, 1);
		soundIds[27] = soundPool.load(this.context, R.raw.snd_oneroundtogo, 1);
		soundIds[28] = soundPool.load(this.context, R.raw.snd_tworoundtogo, 1);
		soundIds[29] = soundPool.load(this.context, R.raw.snd_collision_old_popp, 1);
		soundIds[30] = soundPool.load(this.context, R.raw.snd_fliegen, 1);
		soundIds[31] = soundPool.load(this.context, R.raw.snd_collision, 1);
		soundIds[32] = soundPool.load(this.context, R.raw.snd_reissen_leiser, 1);
	}
	
	private void playSound(int soundId) {
		// Plays once at 0.8 volume on both channels, priority 0, normal rate; a slot outside 0 to
		// 33 throws ArrayIndexOutOfBoundsException.
		soundPool.play(soundIds[soundId], 0.8F, 0.8F, 0, 0, 1.0F);
	}
	
	public void release() {
		soundPool.release();
	}
	
	
	/**
	 * Event ids outside 15 to 24 play nothing; for example, event 16 plays slot 7, the
	 * reversed-gravity sample.
	 */
	public void playEvent(int localId) {
		switch (localId) {
		case 15:
			playSound(11);
			break;
		case 16:
			playSound(7);
			break;
		case 17:
			playSound(6);
			break;
		case 18:
			playSound(9);
			break;
		case 19:
			playSound(8);
			break;
		case 20:
			playSound(2);
			break;
		case 21:
			playSound(3);
			break;
		case 22:
			playSound(20);
			break;
		case 23:
			playSound(5);
			break;
		case 24:
			playSound(4);
			break;
		}
	}
	
	public void playRaceFinished() {
		playSound(23);
	}
	
	public void playCrash() {
		playSound(21);
	}
	
	public void playPing() {
		playSound(22);
	}
	
	public void playTwoRoundsToGo() {
		playSound(28);
	}
	
	public void playOneRoundToGo() {
		playSound(27);
	}
	
	public void playJump() {
		playSound(25);
	}
	
	public void playCrumple() {
		playSound(26);
	}
	
	/**
	 * The counter is incremented before the modulo, so the first calls play slot 32, then 26, then
	 * 30, and then repeat.
	 */
	public void playRotating() {
		playCounter++;
		int soundType = playCounter % 3;
		if (soundType == 0)
			playSound(30);
		else
			if (soundType == 1)
				playSound(32);
			else
				playSound(26);
	}
	
	public void playBump() {
		playSound(29);
	}
	
	public void playCollision() {
		playSound(31);
	}
	
	public void playRaceStart() {
		playSound(24);
	}
}
