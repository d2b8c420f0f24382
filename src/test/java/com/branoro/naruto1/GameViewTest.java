/*
 * Robolectric tests of GameView: board size for each level, touches that must leave the board
 * unchanged, and the order of listener callbacks through a full solve. TestHelper reads the board
 * from GameView's private fields and plays it with touch events.
 */
package com.branoro.naruto1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
	
	private final Context mContext = RuntimeEnvironment.getApplication();
	
	/**
	 * Returns a 300 x 300, level 0 game that takes touches. The view is attached first and given
	 * its bitmap, then the clock runs 1.5 s and frames are drawn, because MainActivityTest shows
	 * touches are still refused after the idle alone.
	 */
	private GameView startedView(GameView.GameStatusListener listener)
	{
		Global.initSoundPool(mContext);
		GameView view = new GameView(mContext);
		view.setGameListener(listener);
		// Posted runnables run only once the view is attached to a window.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
		view.setBitamp(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), 0, 0);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		TestHelper.settle(view);
		return view;
	}
	
	@Test
	public void levelsCutThreeFourAndFiveTilesASide() throws Exception
	{
		// This view is never attached or started, since only the board size and the level label
		// are checked.
		GameView view = new GameView(mContext);
		Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// Levels 0, 1 and 2 give 3, 4 and 5 tiles a side, and level 7 still gives 5, so higher
		// levels cap at 25 cells.
		int[] levels = { 0, 1, 2, 7 };
		int[] sides = { 3, 4, 5, 5 };
		for (int i = 0; i < levels.length; i++)
		{
			view.setBitamp(bmp, levels[i], 0);
			assertEquals(sides[i] * sides[i], TestHelper.board(view).length);
			assertEquals(sides[i] + " x " + sides[i], GameView.getGameLevelString(levels[i]));
		}
	}
	
	@Test
	public void touchOutsideTheGridOrDropOnNoOtherCellSwapsNothing() throws Exception
	{
		GameView view = startedView(null);
		int[] before = TestHelper.board(view);
		
		// The press at x = 350 is right of the 300 px grid, so the later move and release inside
		// it must not drag anything.
		TestHelper.touch(view, MotionEvent.ACTION_DOWN, 350, 50);
		TestHelper.touch(view, MotionEvent.ACTION_MOVE, 150, 150);
		TestHelper.touch(view, MotionEvent.ACTION_UP, 150, 150);
		TestHelper.settle(view);
		assertArrayEquals(before, TestHelper.board(view));
		
		// This press at the centre is taken, shown by true, but the drop at (450, 450) lands on no
		// cell, so no tiles swap.
		assertTrue(TestHelper.touch(view, MotionEvent.ACTION_DOWN, 150, 150));
		TestHelper.touch(view, MotionEvent.ACTION_MOVE, 450, 450);
		TestHelper.touch(view, MotionEvent.ACTION_UP, 450, 450);
		TestHelper.settle(view);
		assertArrayEquals(before, TestHelper.board(view));
	}
	
	@Test
	public void listenerHearsPrepareStartAndFinishInOrder() throws Exception
	{
		final List<String> heard = new ArrayList<String>();
		GameView view = startedView(new GameView.GameStatusListener() {
			public void gameStart() { heard.add("start"); }
			public void gamePrepare() { heard.add("prepare"); }
			public void gamefinish() { heard.add("finish"); }
		});
		// Attaching and shuffling already fired prepare and then start; the board must still be
		// unsolved for finish to come later.
		assertEquals(Arrays.asList("prepare", "start"), heard);
		
		TestHelper.solve(view);
		assertEquals(Arrays.asList("prepare", "start", "finish"), heard);
		// Once the game is finished, a press inside the grid is refused.
		assertFalse(TestHelper.touch(view, MotionEvent.ACTION_DOWN, 50, 50));
	}
}
