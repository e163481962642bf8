/*
 * Checks with three 1×1 bitmaps that AnimatedImage hands out its frames in a cycle and reports
 * done only after enough steps.
 */
package com.km.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimatedImageTest {

	@Test
	public void framesWrapAndWalkerIsDoneOnlyPastMinus90() {
		Bitmap[] frames = new Bitmap[3];
		for (int i = 0; i < frames.length; i++) frames[i] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// With a start x of −84, the asserts pin the rule: the image is not done after three
		// frames and is done after the fourth. The test name ties this to x passing −90.
		AnimatedImage walker = new AnimatedImage(frames, -84, 0);
		assertSame(frames[0], walker.getNextDisplay());
		assertSame(frames[1], walker.getNextDisplay());
		assertSame(frames[2], walker.getNextDisplay());
		assertFalse(walker.isAnimationDone());
		// The fourth call wraps back to frame 0, so frames cycle over their count.
		assertSame(frames[0], walker.getNextDisplay());
		assertTrue(walker.isAnimationDone());
	}
}
