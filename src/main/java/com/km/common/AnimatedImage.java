/*
 * Cycles a bitmap frame sequence, moving left two pixels per fetched frame, until x drops below
 * -90.
 */
package com.km.common;

import android.graphics.Bitmap;

public class AnimatedImage {

	private Bitmap[] images;
	private int x, y;
	private int displayImage;
	
	public AnimatedImage(Bitmap[] images, int x, int y){
		this.images = images;
		this.x = x;
		this.y = y;
		
		displayImage = 0; 
	
	}
	
	public boolean isAnimationDone(){
		return x < -90;
	}
	
	public Bitmap getNextDisplay(){
		x = x -2;
		// Wraps the index after the last frame, so three frames return 0, 1, 2, 0.
		if(displayImage==images.length) displayImage = 0;
		return images[displayImage++];
	}
	
	public int getX(){
		return x;
	}
	
	public int getY(){
		return y; 
	}
	
}
