/*
 * Restarts the shared static music track each time it finishes, ignoring both the stored owner and
 * the passed player.
 */
package com.bravalix.paperrace.menu;

import android.media.MediaPlayer;

final class LoopingMusicListener implements MediaPlayer.OnCompletionListener {
	final MusicPlayer owner;
	
	LoopingMusicListener(MusicPlayer owner) {
		this.owner = owner;
	}
	
	public void onCompletion(MediaPlayer mp) {
		MusicPlayer.music.start();
	}
}
