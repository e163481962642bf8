/*
 * Full-screen layout that spawns an animated zombie sprite centred on each touch and redraws all
 * active sprites every 150 ms. Touches on the main thread add an AnimatedImage, built from one of
 * six preloaded frame sets, to walkers. A repeating timer task copies walkers, drops finished
 * animations, publishes the copy as walkersToDraw and requests a redraw. dispatchDraw then draws
 * the next frame of each entry in that copy. The timer starts on each layout and stops when the
 * view leaves its window.
 */
package com.km.house.zombie.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.km.common.AnimatedImage;
import com.km.common.AudioClip;
import com.km.house.zombie.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ZombieScareView extends LinearLayout {
	private static final String TAG = "KM";
	/**
	 * walkers is filled by touches on the main thread and pruned by the timer thread.
	 * walkersToDraw is the snapshot dispatchDraw iterates.
	 */
	private List<AnimatedImage> walkers = Collections.synchronizedList(new ArrayList<AnimatedImage>());
	private List<AnimatedImage> walkersToDraw = new ArrayList<AnimatedImage>();

	/**
	 * Frame sequences decoded once in initialize; each touch picks one array and passes it to the
	 * new AnimatedImage.
	 */
	Bitmap[] man;
	Bitmap[] girl;
	Bitmap[] boy;
	Bitmap[] kid;
	Bitmap[] ghost;
	Bitmap[] old;
	
	/**
	 * Context kept from construction, used to load resources and to reach the vibrator service.
	 */
	private Context mContex;

	public ZombieScareView(Context context) {
		super(context);
		mContex = context;
		initialize();
	}

	public ZombieScareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContex = context;
		initialize();
	}

	private void initialize() {
		// LinearLayout skips its own draw pass by default; the animations are drawn in
		// dispatchDraw, which runs either way.
		setWillNotDraw(false);
		// Each array's length equals its frame count: man 8, girl 7, boy 5, kid 6, old 7, ghost 8.
		// Decoding every frame up front keeps resource loading out of touch handling.
		man = new Bitmap[8];
		man[0] = getImage(R.drawable.z1walk_1);
	    man[1] = getImage(R.drawable.z1walk_2);
	    man[2] = getImage(R.drawable.z1walk_3);
	    man[3] = getImage(R.drawable.z1walk_4);
	    man[4] = getImage(R.drawable.z1walk_5);
	    man[5] = getImage(R.drawable.z1walk_6);
	    man[6] = getImage(R.drawable.z1walk_7);
	    man[7] = getImage(R.drawable.z1walk_8);
	    
	    girl = new Bitmap[7];
	    girl[0] = getImage(R.drawable.z2walk_1);
	    girl[1] = getImage(R.drawable.z2walk_2);
	    girl[2] = getImage(R.drawable.z2walk_3);
	    girl[3] = getImage(R.drawable.z2walk_4);
	    girl[4] = getImage(R.drawable.z2walk_5);
	    girl[5] = getImage(R.drawable.z2walk_6);
	    girl[6] = getImage(R.drawable.z2walk_7);
	    
	    boy = new Bitmap[5];
	    boy[0] = getImage(R.drawable.z3_walk_1);
	    boy[1] = getImage(R.drawable.z3_walk_2);
	    boy[2] = getImage(R.drawable.z3_walk_3);
	    boy[3] = getImage(R.drawable.z3_walk_4);
	    boy[4] = getImage(R.drawable.z3_walk_5);
	    
	    kid = new Bitmap[6];
	    kid[0] = getImage(R.drawable.z4walk_1);
	    kid[1] = getImage(R.drawable.z4walk_2);
	    kid[2] = getImage(R.drawable.z4walk_3);
	    kid[3] = getImage(R.drawable.z4walk_4);
	    kid[4] = getImage(R.drawable.z4walk_5);
	    kid[5] = getImage(R.drawable.z4walk_6);
	    
	    old = new Bitmap[7];
	    old[0] = getImage(R.drawable.z5walk_1);
	    old[1] = getImage(R.drawable.z5walk_2);
	    old[2] = getImage(R.drawable.z5walk_3);
	    old[3] = getImage(R.drawable.z5walk_4);
	    old[4] = getImage(R.drawable.z5walk_5);
	    old[5] = getImage(R.drawable.z5walk_6);
	    old[6] = getImage(R.drawable.z5walk_7);
	    
	    ghost = new Bitmap[8];
	    ghost[0] = getImage(R.drawable.kid0);
	    ghost[1] = getImage(R.drawable.kid1);
	    ghost[2] = getImage(R.drawable.kid2);
	    ghost[3] = getImage(R.drawable.kid3);
	    ghost[4] = getImage(R.drawable.kid4);
	    ghost[5] = getImage(R.drawable.kid5);
	    ghost[6] = getImage(R.drawable.kid6);
	    ghost[7] = getImage(R.drawable.kid7);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Layout can run many times; startUpdateTimer cancels the previous timer, so each pass
		// leaves a single one running.
		startUpdateTimer();
	}

	public Context getContex()
	{
		return mContex;
	}
	/**
	 * Static, so every instance of this view shares it; a second instance starting its timer
	 * cancels the first one's.
	 */
	protected static Timer updateTimer;
	protected Bitmap getImage(int id)
	{
		return BitmapFactory.decodeResource(getContex().getResources(), id);
	}
	protected AudioClip getAudioClip(int id)
	{
		return new AudioClip(getContex(), id);
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {

			super.dispatchDraw(canvas);
			
			// Iterates the snapshot published by the timer rather than walkers, so touches adding
			// entries during a draw do not disturb the loop; getNextDisplay is called once per
			// entry on each draw.
			for (AnimatedImage walker : walkersToDraw) {
				Bitmap bitmap = walker.getNextDisplay();
				canvas.drawBitmap(bitmap, walker.getX(), walker.getY(), new Paint());
			}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			int x = (int)event.getX();
			int y = (int)event.getY();
			// Picks one of six sprite sets with equal odds: 0 to 4 map to man, girl, boy, kid and
			// ghost, and 5 falls through to old.
			int rand = new Random().nextInt(6);
			if(rand == 0)
			{
				// Shifts the touch point by half the first frame's size so the sprite is centred
				// on the finger; for example, a touch at (300, 400) with a 100 by 200 frame gives
				// a top-left of (250, 300).
				x =  x - man[0].getWidth()/2;
				y =  y - man[0].getHeight()/2;
				walkers.add(new AnimatedImage(man, x,y));		
			}
			else if(rand ==1)
			{
				x =  x - girl[0].getWidth()/2;
				y =  y - girl[0].getHeight()/2;
				walkers.add(new AnimatedImage(girl, x,y));	
			}
			else if(rand == 2)
			{
				x =  x - boy[0].getWidth()/2;
				y =  y - boy[0].getHeight()/2;
				walkers.add(new AnimatedImage(boy, x,y));	
			}
			else if(rand == 3)
			{
				x =  x - kid[0].getWidth()/2;
				y =  y - kid[0].getHeight()/2;
				walkers.add(new AnimatedImage(kid, x,y));	
			}
			else if(rand == 4)
			{
				x =  x - ghost[0].getWidth()/2;
				y =  y - ghost[0].getHeight()/2;
				walkers.add(new AnimatedImage(ghost, x,y));	
			}
			else{
				x =  x - old[0].getWidth()/2;
				y =  y - old[0].getHeight()/2;
				walkers.add(new AnimatedImage(old, x,y));
			}
			Log.v(TAG, "X= "+ x + ", Y=" + y);
			Vibrator v = (Vibrator) mContex.getSystemService(Context.VIBRATOR_SERVICE);
			// A 50 ms buzz as touch feedback.
			v.vibrate(50);

			 // The new walker shows up only after the next timer tick copies it into
			 // walkersToDraw, at most 150 ms later.
			 this.postInvalidate();
		}
		 // Returns true for every event so the view keeps receiving the gesture; only ACTION_DOWN
		 // spawns a sprite.
		 return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The timer holds this view, so it stops with the window; the next layout starts it again.
		if (updateTimer != null)
		{
			updateTimer.cancel();
			updateTimer = null;
		}
	}

	protected void startUpdateTimer()
	{
		if (updateTimer != null)
		{
			// Cancelling without clearing is enough because the field is reassigned right below.
			updateTimer.cancel();
		}
		updateTimer = new Timer();
		// Runs at once, then every 150 ms on the timer's background thread.
		updateTimer.schedule(new UpdateTask(), 0, 150);
	}

	private class UpdateTask extends TimerTask {
		@Override
		public void run() {
			// Snapshot the active animations for drawing and drop the finished ones
			List<AnimatedImage> local = new ArrayList<AnimatedImage>();
			// Iterating a copy lets finished entries be removed from walkers without disturbing
			// the loop.
			local.addAll(walkers);
			for (AnimatedImage walker : local) {
				if (walker.isAnimationDone())
					walkers.remove(walker);
			}

			// Assigning a freshly built list swaps the snapshot in one step, so dispatchDraw never
			// iterates a list that is still being filled.
			walkersToDraw = local;
			postInvalidate();
		}
	}
}
