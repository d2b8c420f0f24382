package com.branoro.naruto1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;

/**
 * Reads GameView's private board and plays it with touches, as a finger would.
 */
class TestHelper {
	
	static Object field(Class<?> type, Object owner, String name) throws Exception
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
	
	static SoundPool soundPool() throws Exception
	{
		return (SoundPool) field(Global.class, null, "mPool");
	}
	
	/** The original index of the tile in each cell, row by row. */
	static int[] board(GameView view) throws Exception
	{
		Object[][] pictures = (Object[][]) field(GameView.class, view, "mPictrueArray");
		int[] board = new int[pictures.length * pictures.length];
		for (int i = 0; i < board.length; i++)
			board[i] = (Integer) field(pictures[0][0].getClass(), pictures[i / pictures.length][i % pictures.length], "mOriginalIndex");
		return board;
	}
	
	/** Draws frames until every tile has slid into its cell. */
	static void settle(GameView view)
	{
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 300; i++)
			view.draw(canvas);
	}
	
	static boolean touch(GameView view, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
	
	/** Drags the tile in cell from onto cell to, then lets the tiles settle. */
	static boolean drag(GameView view, int from, int to) throws Exception
	{
		int size = (int) Math.sqrt(board(view).length);
		int cell = (Integer) field(GameView.class, view, "mBaseOffsetW");
		boolean taken = touch(view, MotionEvent.ACTION_DOWN, (from % size + 0.5f) * cell, (from / size + 0.5f) * cell);
		touch(view, MotionEvent.ACTION_MOVE, (to % size + 0.5f) * cell, (to / size + 0.5f) * cell);
		touch(view, MotionEvent.ACTION_UP, (to % size + 0.5f) * cell, (to / size + 0.5f) * cell);
		settle(view);
		return taken;
	}
	
	/** Swaps every tile home, one drag a misplaced tile. */
	static void solve(GameView view) throws Exception
	{
		int[] board = board(view);
		for (int k = 0; k < board.length; k++)
			if (board[k] != k)
			{
				int from = 0;
				while (board[from] != k)
					from++;
				drag(view, from, k);
				board = board(view);
			}
	}
}
