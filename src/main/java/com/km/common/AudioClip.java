/*
 * Wraps one MediaPlayer made from a sound resource and replays it from the beginning on every play
 * call.
 */
package com.km.common;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioClip {

	private MediaPlayer player;

	public AudioClip(Context context, int id){
		// create returns null when the resource cannot be played.
		player = MediaPlayer.create(context, id);
	}

	public void play(){
		if(player == null) return;
		// Seeking to zero first lets a finished or half-played clip restart from its beginning.
		player.seekTo(0);
		player.start();
	}

}
