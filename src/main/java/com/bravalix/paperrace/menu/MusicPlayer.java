/*
 * Starts the background music as soon as it is constructed. Looping is turned off, and a
 * completion listener restarts the track instead. The player is static, so stopMusic releases
 * whichever player was created last.
 */
package com.bravalix.paperrace.menu;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.bravalix.paperrace.R;

public final class MusicPlayer {
	
	static AudioManager audioManager;
	static MediaPlayer music;
	Context context;
	
	public MusicPlayer(Context context) {
		this.context = context;
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		((Activity) this.context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
		music = MediaPlayer.create(this.context, R.raw.zikweb);
		music.setOnCompletionListener(new LoopingMusicListener(this));
		music.setLooping(false);
		music.start();		
	}
	
	public static void stopMusic() {
		if (music != null)
			music.release();
	}
}
