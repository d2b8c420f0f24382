/*
 * Robolectric tests that launch MainActivity. They check that play starts on the first picture at
 * 3 x 3, takes touches only after the shuffle has settled, swaps tiles on a drag, and moves to the
 * next picture and level after a win.
 */
package com.branoro.naruto1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	
	/**
	 * setContentView placed the GameView as the only child of the activity's content frame.
	 */
	private static GameView gameView(MainActivity activity)
	{
		return (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
	
	@Test
	public void startsFirstPictureAsThreeByThreeAndTakesTouchesOnceShuffled() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GameView view = gameView(activity);
		
		assertEquals("3 x 3", activity.getTitle().toString());
		assertEquals(9, TestHelper.board(view).length);
		// Right after launch, before the looper runs, presses are refused.
		assertFalse(TestHelper.touch(view, MotionEvent.ACTION_DOWN, 50, 50));
		
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		// Advancing 1.5 s is not enough on its own; the tiles must also be drawn into place before
		// a press is taken.
		assertFalse(TestHelper.touch(view, MotionEvent.ACTION_DOWN, 50, 50));
		
		TestHelper.settle(view);
		assertTrue(TestHelper.touch(view, MotionEvent.ACTION_DOWN, 50, 50));
	}
	
	@Test
	public void dragSwapsTilesAndWinningStartsTheNextPictureAtTheNextLevel() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GameView view = gameView(activity);
		// Sound is switched on so that the win sound reaches the pool and can be checked.
		Global.setSoundOn(activity, true);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		TestHelper.settle(view);
		
		int[] before = TestHelper.board(view);
		// Cells 0 and 4 are the top-left and centre of the 3 x 3 grid; the drag exchanges exactly
		// those two tiles.
		assertTrue(TestHelper.drag(view, 0, 4));
		int[] after = TestHelper.board(view);
		assertEquals(before[0], after[4]);
		assertEquals(before[4], after[0]);
		
		// The record is cleared so that the check below sees only sounds from solving.
		shadowOf(TestHelper.soundPool()).clearPlayed();
		TestHelper.solve(view);
		
		assertTrue(shadowOf(TestHelper.soundPool()).wasResourcePlayed(R.raw.win));
		// Winning the first picture unlocks index 1, and its toast shows 2. The activity has
		// already reloaded at level 1, giving a 4 x 4 board that refuses presses until it is
		// shuffled.
		assertEquals(1, Global.getCanPlayIndex(activity));
		assertEquals(activity.getString(R.string.unlock_tip) + " 2", ShadowToast.getTextOfLatestToast());
		assertFalse(TestHelper.touch(view, MotionEvent.ACTION_DOWN, 50, 50));
		assertEquals("4 x 4", activity.getTitle().toString());
		assertEquals(16, TestHelper.board(view).length);
	}
}
