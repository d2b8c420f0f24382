/*
 * Runs a tile-swap jigsaw: a bitmap is cut into an N x N grid of tiles, the tiles are shuffled in
 * a 2D array, and the player drags one tile onto another to swap their slots until every tile is
 * back in its home slot. setBitamp drives the sequence: initChildImage cuts the tiles, prepareGame
 * shuffles the array but leaves each tile's drawn position where it was, and 1.5 s later startGame
 * lets draw() animate the tiles toward their new slots through gamePrepare. Once that animation
 * settles, onTouchEvent drags a tile, checkSwapPicture swaps slots on release, sortPos eases tiles
 * home each frame, and checkGameFinish reports a win through the listener and Global. The flags
 * mIsOnPrepareGame, mIsStartGame and mIsOnTouchMode are shared by draw and onTouchEvent and decide
 * which phase runs.
 */
package com.branoro.naruto1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

public class GameView extends View {
	
	/**
	 * Callbacks from the game: gamePrepare after each shuffle, gameStart when the delayed start
	 * fires, and gamefinish when the grid is solved.
	 */
	public interface GameStatusListener
	{
		public void gameStart();
		public void gamePrepare();
		public void gamefinish();
	}
	
	/**
	 * Uses the same level index as setBitamp: 0 gives "3 x 3", 1 gives "4 x 4", and any other
	 * value gives "5 x 5".
	 */
	public static String getGameLevelString(int level)
	{
		return level == 0 ? "3 x 3" : (level == 1 ? "4 x 4" : "5 x 5");
	}
	
	/**
	 * One tile. mOriginalIndex is the row-major index of the slot it was cut from, so slot [i][t]
	 * is solved when it holds index i * mColumn + t. mPosX/mPosY are where it is drawn now, which
	 * lags behind its slot while animating. mTouchRow/mTouchColumn are set only on touch down and
	 * record the slot it was picked from.
	 */
	private class Picture
	{
		public int      mOriginalIndex; 
		public float    mPosX;
		public float    mPosY;
		public Bitmap   mBitamp;
		public int      mTouchRow;
		public int      mTouchColumn;
	}
	
	
	private Runnable mPrepareGameRunnable = new Runnable() {
		
		@Override
		public void run() {
			startGame();
		}
	};
	
	private boolean  mIsOnTouchMode   = false;	
	private float    mCurrentTouchX;
	private float    mCurrentTouchY;
	private Bitmap   mCurrentBitmap;
	private int      mColumn = 3;
	private int      mRow    = 3;	
	private Bitmap[] mAllChildBitamps;
	/**
	 * Level index from the caller; on a win, mCurrentIndex + 1 is passed to
	 * Global.setCheckCanPlayIndex.
	 */
	private int      mCurrentIndex;
	
	private GameStatusListener mListener=null;
	public void setGameListener(GameStatusListener listener)
	{
		mListener = listener;
	}
	
	/**
	 * mIsStartGame is set by startGame and cleared by prepareGame and on a win. mIsOnPrepareGame
	 * stays true from the shuffle until gamePrepare has moved every tile into its slot. Touches
	 * are handled only while the first is true and the second is false.
	 */
	private boolean mIsStartGame     = false;
	private boolean mIsOnPrepareGame = true;
	
	/**
	 * Pixel size of one cell, used both to lay out slots and to map touch coordinates to a cell.
	 */
	private int     mBaseOffsetW;
	private int     mBaseOffsetH;
	private Paint   mPaint;
	
	private Picture mCurrentTouchPic  = null;
	private Picture[][] mPictrueArray = null;
	
	@SuppressLint("DrawAllocation")
	public void setBitamp(Bitmap bmp,int index,int currentIndex)
	{
		if (bmp != null)
		{
			mCurrentIndex = currentIndex;
			
			if (index == 0)
			{
				mColumn = 3;
				mRow    = 3;
			}
			else if (index == 1)
			{
				mColumn = 4;
				mRow    = 4;
			}				
			else
			{
				mColumn       = 5;
				mRow          = 5;				
			}				
			
			mCurrentBitmap  = bmp;
			
			initChildImage();
			
			invalidate();
			
			prepareGame();
			removeCallbacks(mPrepareGameRunnable);
			postDelayed(mPrepareGameRunnable, 1500);
		}

	}
	
	private void startGame()
	{
		// Setting this while mIsOnPrepareGame is still true is what lets draw() begin the
		// gamePrepare animation.
		mIsStartGame = true;
		
		if (mListener != null)
			mListener.gameStart();
		
		invalidate();
	}
	
	/**
	 * Shuffles the slots but does not change any tile's mPosX/mPosY, so until startGame runs the
	 * tiles still draw at their old places and the picture looks whole.
	 */
	private void prepareGame()
	{
		mIsOnPrepareGame = true;
		mIsStartGame = false;
		
		int size = mColumn * mRow;
		Vector<Integer> alreadyRandomIndexArray = new Vector<Integer>();
		
		int[] toTouchArray = new int[size];
		
		for (int i=0;i < size;i++)
		{
			int randomIndex = 0;
			// Draws again until the index is unused, so toTouchArray ends up as a permutation of
			// 0..size-1; for 3 x 3 it holds each of 0..8 exactly once.
			do{
			  randomIndex    = (int) (Math.random() * size);
			}while (alreadyRandomIndexArray.contains(randomIndex));
			
			alreadyRandomIndexArray.add(randomIndex);
			toTouchArray[i] = randomIndex;
		}
		
		// Swaps each slot, in row-major order, with the slot named by its permutation entry; on a
		// 3-column grid, entry 7 means row 7 / 3 = 2, column 7 % 3 = 1.
		for (int i=0;i<mRow;i++)
			for (int t=0;t<mColumn;t++)
			{
				int touchIndex             = toTouchArray[i * mColumn + t];
				Picture chpic              = mPictrueArray[i][t];
				mPictrueArray[i][t]        = mPictrueArray[touchIndex / mColumn][touchIndex % mColumn];
				mPictrueArray[touchIndex / mColumn][touchIndex % mColumn] = chpic;
			}
		
		if (mListener != null)
			mListener.gamePrepare();
	}
	
	/**
	 * Integer division drops any remainder, so a 302-pixel-wide image on a 3 x 3 grid gives
	 * 100-pixel cells. Each tile starts at its own slot's position.
	 */
	private void initChildImage()
	{
		int w          = mCurrentBitmap.getWidth() / mRow;
		int h          = mCurrentBitmap.getHeight() / mColumn;
		
		mBaseOffsetW   = w;
		mBaseOffsetH   = h;
		mAllChildBitamps = new Bitmap[mRow * mColumn];

		mPictrueArray  = new Picture[mRow][mColumn];
		for (int i=0;i<mRow;i++)
			for (int t=0;t<mColumn;t++)
			{
				mPictrueArray[i][t]   = new Picture();
				mPictrueArray[i][t].mOriginalIndex = i * mColumn + t;
				mPictrueArray[i][t].mPosX   = mBaseOffsetW * t;
				mPictrueArray[i][t].mPosY   = mBaseOffsetH * i;
				mAllChildBitamps[i * mColumn + t] = Bitmap.createBitmap(mCurrentBitmap, w * t,h * i, w, h);
				mPictrueArray[i][t].mBitamp = mAllChildBitamps[i * mColumn + t];			    
			}
	}
	
	public GameView(Context context) {
		super(context);
				
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.rgb(0x2b, 0x2b, 0x2b));
		
		setFocusable(true);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void draw(Canvas canvas) {
		// Tiles are drawn in slot order, and then the held tile is drawn again so it stays above
		// the tiles it passes over. The drag overlay and sortPos run only after gamePrepare
		// reports that the shuffle animation is over.
		super.draw(canvas);
		
		if (mCurrentBitmap != null)
		{
			canvas.drawRect(0, 0, mCurrentBitmap.getWidth(), mCurrentBitmap.getHeight(), mPaint);
			
			for (int i=0;i<mRow;i++)
				for (int t=0;t<mColumn;t++)
				{
					canvas.drawBitmap(mPictrueArray[i][t].mBitamp, mPictrueArray[i][t].mPosX, mPictrueArray[i][t].mPosY, mPaint);
				}
			
			if (gamePrepare(canvas) == false)
			{
				if (mCurrentTouchPic != null)
					canvas.drawBitmap(mCurrentTouchPic.mBitamp, mCurrentTouchPic.mPosX, mCurrentTouchPic.mPosY, mPaint);
				
				sortPos();
			}
		}
	}
	
	/**
	 * Does nothing until startGame has run. After that it moves each tile at most 3 px per axis
	 * per frame toward its slot and snaps it once it is within 1 px, so an offset of 10 goes 10,
	 * 7, 4, 1, 0. The phase ends on the first frame whose measured offsets are all zero; until
	 * then invalidate() schedules the next frame.
	 */
	public boolean gamePrepare(Canvas canvas)
	{
		if (mIsOnPrepareGame && mIsStartGame)
		{		    
			boolean isNeedRefresh = false;
			
			for (int i=0;i<mRow;i++)
				for (int t=0;t<mColumn;t++)
				{
					float pX = mBaseOffsetW * t - mPictrueArray[i][t].mPosX;
					float pY = mBaseOffsetH * i - mPictrueArray[i][t].mPosY;
			    
					if (pX > 1.0)
						mPictrueArray[i][t].mPosX += 3;
					else
					if (pX < -1.0)
						mPictrueArray[i][t].mPosX += -3;
					else
						mPictrueArray[i][t].mPosX += pX;
			    
					if (pY > 1.0)
						mPictrueArray[i][t].mPosY += 3;
					else
					if (pY < -1.0)
						mPictrueArray[i][t].mPosY += -3;
					else
						mPictrueArray[i][t].mPosY += pY;
			    
					if (pX != 0.0 || pY != 0.0)
						isNeedRefresh = true;
				}
			
			if (isNeedRefresh == false)
				mIsOnPrepareGame = false;
			else
				invalidate();
		}
		
		return mIsOnPrepareGame;
	}
	
	/**
	 * After a drop, each tile covers part of its remaining distance every frame. The loop is
	 * skipped while a tile is held, so the held tile follows only the finger.
	 */
	public void sortPos()
	{
		if (mIsOnTouchMode == false)
		{
			for (int i=0;i<mRow;i++)
				for (int t=0;t<mColumn;t++)
				{
					                       //设置X offset
					mPictrueArray[i][t].mPosX += changeOffset( mBaseOffsetW * t - mPictrueArray[i][t].mPosX );
					mPictrueArray[i][t].mPosY += changeOffset( mBaseOffsetH * i - mPictrueArray[i][t].mPosY );
				}
		}
	}
	
	/**
	 * Halves offsets beyond 1 px and returns smaller ones whole, so a 40 px gap closes in steps of
	 * 20, 10, 5, 2.5, 1.25, 0.625, 0.625. Any non-zero step requests another frame.
	 */
	private float changeOffset(float offsetValue)
	{
		float result = offsetValue;
		
		if (offsetValue > 1 || offsetValue < -1)
			result = offsetValue / 2.0f;
		
		if (result != 0.0)
			invalidate();
		
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Ignores every event while the shuffle is shown or animating, and after a win. Otherwise
		// it returns true, so the view keeps getting the MOVE and UP events of the gesture.
		if (mIsOnPrepareGame || mIsStartGame == false)
			return false;
		
		final int action = event.getAction();
	    switch (action) {
	    	case MotionEvent.ACTION_DOWN: {
	    		mCurrentTouchX    = event.getX();
		        mCurrentTouchY    = event.getY();
		        
		        // With 100-pixel cells, a touch at (250, 130) selects row 1, column 2.
		        int touchX = (int) (mCurrentTouchX / mBaseOffsetW);
		        int touchY = (int) (mCurrentTouchY / mBaseOffsetH);
		        
		        if (touchY >= 0 && touchY < mRow)
		        	if (touchX >= 0 && touchX < mColumn)
		        	{
		        		mCurrentTouchPic              = mPictrueArray[touchY][touchX];
		        		mCurrentTouchPic.mTouchRow    = touchY;
		        		mCurrentTouchPic.mTouchColumn = touchX;
		        		mIsOnTouchMode                = true;
		        		
		        		Global.soundplay(Global.SOUND_ID_TOUCH_DOWN);
		        	}	        
		        break;
	    	}	        
	        case MotionEvent.ACTION_MOVE: {
	        	if (mCurrentTouchPic != null)
	        	{		        	
		        	// Moves the tile by the change since the previous event, which is why the
		        	// stored touch point is updated each time.
		        	float dx = event.getX() - mCurrentTouchX;
		        	mCurrentTouchX = event.getX();
		        	float dy = event.getY() - mCurrentTouchY;
		        	mCurrentTouchY = event.getY();
		        	
		        	mCurrentTouchPic.mPosX += dx;	        	
		        	mCurrentTouchPic.mPosY += dy;	        
		        	invalidate();
	        	}
	        	break;
	        }	        
	        // The UP sound and the finish check run even when no tile was picked.
	        case MotionEvent.ACTION_UP: {
	        	checkSwapPicture();
	        	mCurrentTouchPic = null;
	        	mIsOnTouchMode   = false;
	        	invalidate();
	        	Global.soundplay(Global.SOUND_ID_TOUCH_UP);
	        	checkGameFinish();
	        	break;
	        }	        
	    }
		return true;
	}
	
	private void checkSwapPicture()
	{
		// Takes the centre of the dropped tile and swaps slots with the first other slot, in
		// row-major order, whose tile's drawn rectangle strictly contains that centre. Only the
		// array slots change; sortPos then slides both tiles to their new slots. With no match,
		// the tile keeps its slot and slides back.
		if (mCurrentTouchPic != null)
		{			
			int picCenterPosX = (int) ( (mCurrentTouchPic.mPosX + mBaseOffsetW / 2) );
			int picCenterPosY = (int) ( (mCurrentTouchPic.mPosY + mBaseOffsetH / 2) );
			
			for (int i=0;i<mRow;i++)
				for (int t=0;t<mColumn;t++)
				{
					if (mCurrentTouchPic.mTouchRow != i || mCurrentTouchPic.mTouchColumn != t)
						if (mPictrueArray[i][t].mPosX < picCenterPosX && picCenterPosX < (mPictrueArray[i][t].mPosX + mBaseOffsetW) )	
							if (mPictrueArray[i][t].mPosY < picCenterPosY && picCenterPosY < (mPictrueArray[i][t].mPosY + mBaseOffsetH) )
							{
								mPictrueArray[mCurrentTouchPic.mTouchRow][mCurrentTouchPic.mTouchColumn] = mPictrueArray[i][t];
								mPictrueArray[i][t]                                   = mCurrentTouchPic;
								return;
							}
				}
		}
	}
	
	private boolean checkGameFinish()
	{
		// Stops at the first slot whose tile index does not match and prints that index. On a win,
		// clearing mIsStartGame blocks further touches; then the win sound plays, the next level
		// is unlocked and the listener is called.
		for (int i=0;i<mRow;i++)
			for (int t=0;t<mColumn;t++)
			{
				if (mPictrueArray[i][t].mOriginalIndex != (i * mColumn + t))
				{
					System.out.println("---->>failed-->" + mPictrueArray[i][t].mOriginalIndex);
					return false;
				}					
			}
		
		mIsStartGame = false;
		
		Global.soundplay(Global.SOUND_ID_TOUCH_WIN);
		
		Global.setCheckCanPlayIndex(getContext(), mCurrentIndex + 1);
		
		if (mListener != null)
			mListener.gamefinish();
		
		return true;
	}
}
