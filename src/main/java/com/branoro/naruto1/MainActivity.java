/*
 * Runs the picture puzzle: it records how many pictures exist, shows a GameView and loads the
 * highest unlocked picture. Each finished game reloads from Global, so a new unlock moves play to
 * the next picture and a bigger board.
 */
package com.branoro.naruto1;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

/**
 * Launcher activity. Plays the highest unlocked picture on a GameView, at the level of its index,
 * and after each win the next one.
 */
public class MainActivity extends Activity implements GameView.GameStatusListener {
	
	/**
	 * A picture's index is also its level, so this order sets the difficulty: index 0 plays 3 x 3
	 * and index 1 plays 4 x 4.
	 */
	private static final int[] PICTURE_IDS = { R.drawable.picture0, R.drawable.picture1, R.drawable.picture2 };
	
	private GameView mGameView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Global gets its sounds and the picture count before the view exists, so the game can
		// play sounds and unlocks stop at the last picture.
		Global.initSoundPool(this);
		Global.setMaxPlayIndex(this, PICTURE_IDS.length);
		
		mGameView = new GameView(this);
		mGameView.setGameListener(this);
		setContentView(mGameView);
		
		startCanPlayPicture();
	}
	
	private void startCanPlayPicture()
	{
		// The clamp keeps the array index in bounds: if Global reported 3 with three pictures,
		// min(3, 2) replays picture 2.
		int index  = Math.min(Global.getCanPlayIndex(this), PICTURE_IDS.length - 1);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), PICTURE_IDS[index]);
		
		// The bitmap is scaled to the screen width, and index is passed both as the level and as
		// the third argument.
		mGameView.setBitamp(Global.getNewBitmap(bmp, getResources().getDisplayMetrics().widthPixels), index, index);
		setTitle(GameView.getGameLevelString(index));
	}
	
	@Override
	public void gameStart() {
	}
	
	@Override
	public void gamePrepare() {
	}
	
	@Override
	public void gamefinish() {
		startCanPlayPicture();
	}
}
