package com.branoro.naruto1;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

/**
 * Launcher activity. Plays the highest unlocked picture on a GameView, at the level of its index.
 */
public class MainActivity extends Activity {
	
	private static final int[] PICTURE_IDS = { R.drawable.picture0, R.drawable.picture1, R.drawable.picture2 };
	
	private GameView mGameView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Global.initSoundPool(this);
		Global.setMaxPlayIndex(this, PICTURE_IDS.length);
		
		mGameView = new GameView(this);
		setContentView(mGameView);
		
		startCanPlayPicture();
	}
	
	private void startCanPlayPicture()
	{
		int index  = Math.min(Global.getCanPlayIndex(this), PICTURE_IDS.length - 1);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), PICTURE_IDS[index]);
		
		mGameView.setBitamp(Global.getNewBitmap(bmp, getResources().getDisplayMetrics().widthPixels), index, index);
		setTitle(GameView.getGameLevelString(index));
	}
}
