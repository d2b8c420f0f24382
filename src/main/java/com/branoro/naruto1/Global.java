/*
 * Holds app-wide settings and helpers as static members. Every setting is read from and written to
 * the private SharedPreferences file "database", and each setter saves with commit(), which blocks
 * until the write is done. Sound state is static too: initSoundPool must run before soundplay,
 * because it creates the pool, loads the three effect IDs and caches the on/off flag that
 * soundplay checks. Two bitmap helpers return either a full-size bitmap of an image or a version
 * scaled to a square.
 */
package com.branoro.naruto1;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.SoundPool;
import android.widget.Toast;

public class Global {
	/**
	 * LAYOUT_MODE_CLOSE_AD = -1
	 * LAYOUT_MODE_UNDER    = 1
	 * LAYOUT_MODE_UPER     = 2  //上浮动
	 * LAYOUT_MODE_UNDER_ADD_SPACE  = 3   //底部加空白广告
	 */
	public static final int  LAYOUT_MODE_CLOSE_AD = -1;
	public static final int  LAYOUT_MODE_UNDER    = 1;
	public static final int  LAYOUT_MODE_UPER     = 2;
	public static final int  LAYOUT_MODE_UNDER_ADD_SPACE  = 3;
	/* sound pool */
	private static SoundPool mPool=null;
	/**
	 * Stream ID from the last play(), or -1 before any sound has played. soundplay stops that
	 * stream before starting another, so effects do not overlap.
	 */
	private static int       mCurrentSoundID = -1;
	/**
	 * Cached copy of the "soundon" setting, kept in step by every method that reads or writes that
	 * key.
	 */
	private static boolean   mIsSoundOn   = true;
	/**
	 * Set by initSoundPool; as static ints they are 0 until it runs.
	 */
	public static int        SOUND_ID_TOUCH_DOWN;
	public static int        SOUND_ID_TOUCH_UP;
	public static int        SOUND_ID_TOUCH_WIN;
	/* sound pool */
	
	/*
	 * 设置当前编号
	 */
	public static void setCurrentViewIndex(Context context,int index)
	{
		SharedPreferences   preference = context.getSharedPreferences("database", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt("view_index", index);
		editor.commit();
	}
	
	
	/*
	 * 获取当前查看编号
	 */
	public static int getCurrentViewIndex(Context context)
	{
		SharedPreferences   preference = context.getSharedPreferences("database", Context.MODE_PRIVATE);
		// Returns -1 when no index has been stored.
		return preference.getInt("view_index", -1);
	}	
	
	/*
	 *获取Admob ID 
	 */
	public static String getAdmobID(Context context)
	{
		SharedPreferences   preference = context.getSharedPreferences("database", Context.MODE_PRIVATE);
		// Returns a fixed default string when nothing has been stored.
		return preference.getString("admob_id", "YOUR_ADMOB_ID");
	}
	
	/*
	 * 获取显示广告方式
	 */
	public static int getLayoutMode(Context context)
	{
		SharedPreferences   preference = context.getSharedPreferences("database", Context.MODE_PRIVATE);
		// Defaults to LAYOUT_MODE_UNDER when nothing has been stored.
		return preference.getInt("layout_mode", LAYOUT_MODE_UNDER);
	}
	
	/*
	 * 设置广告ID
	 */
	public static void setAdmobID(Context context,String admobID)
	{
		// Null values and values shorter than 8 characters are ignored, and the stored value is
		// kept.
		if (admobID != null)
			if (admobID.length() >= 8)
			{
				SharedPreferences   preference = context.getSharedPreferences("database", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("admob_id", admobID);
				editor.commit();
			}
	}
	
	public static String getLinkMore(Context context)
	{
		SharedPreferences   preference = context.getSharedPreferences("database", Context.MODE_PRIVATE);
		return preference.getString("link_more", "Sample Publisher");
	}
	
	public static void setLinkMore(Context context,String linkmore)
	{
		// Same length rule as setAdmobID.
		if (linkmore != null)
			if (linkmore.length() >= 8)
			{
				SharedPreferences   preference = context.getSharedPreferences("database", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("link_more", linkmore);
				editor.commit();
			}
	}
	
	/**
	 * 设置广告模式
	 */
	public static void setLayoutMode(Context context,int layoutMode)
	{
		SharedPreferences   preference = context.getSharedPreferences("database", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt("layout_mode", layoutMode);
		editor.commit();
	}
	
	/**
	 * 获取当前可以播放的游戏
	 */
	public static int getCanPlayIndex(Context context)
	{
		SharedPreferences   preference = context.getSharedPreferences("database", Context.MODE_PRIVATE);
		// Returns 0 when nothing has been stored.
		return preference.getInt("play_index", 0);
	}
	
	/**
	 * 设置游戏为可以玩的
	 */
	public static void setCanPlayIndex(Context context,int index)
	{
		// Overwrites the value without a check, so unlike setCheckCanPlayIndex it can lower it.
		SharedPreferences   preference = context.getSharedPreferences("database", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt("play_index", index);
		editor.commit();
	}
	
	/**
	 * 设置当前可以玩的最大游戏
	 */
	public static void setMaxPlayIndex(Context context,int index)
	{
		SharedPreferences   preference = context.getSharedPreferences("database", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt("max_play_index", index);
		editor.commit();
	}
	
	/**
	 * 设置游戏为可以玩的
	 */
	public static void setCheckCanPlayIndex(Context context,int index)
	{
		SharedPreferences   preference = context.getSharedPreferences("database", Context.MODE_PRIVATE);
		
		// Only ever raises "play_index"; an index at or below the stored one is ignored. Example:
		// with 2 stored and max_play_index 10, index 3 gives 4 < 10, so the toast shows the unlock
		// text followed by 4, and then 3 is stored. When index + 1 is not below the maximum, no
		// toast is shown but the value is still stored.
		if (index > preference.getInt("play_index", 0))
		{
			int maxPlay = preference.getInt("max_play_index", 0);
			
			if (index + 1 < maxPlay)
			{
				String tip = context.getString(R.string.unlock_tip);			
				Toast.makeText(context, tip + " " + (index+1) , Toast.LENGTH_SHORT).show();					
			}
			
			SharedPreferences.Editor editor = preference.edit();
			editor.putInt("play_index", index);
			editor.commit();
		}
	}
	
	/**
	 * 读取声音开启状态
	 */
	public static int readSoundOnStatus(Context context)
	{
		SharedPreferences   preference = context.getSharedPreferences("database", Context.MODE_PRIVATE);
		// A missing key counts as 1 (on); any stored value other than 1 makes mIsSoundOn false.
		int toReturn = preference.getInt("soundon", 1);
		
		mIsSoundOn   = (toReturn == 1);
		
		return toReturn;
	}
	
	/**
	 * 反转声音开启状态
	 */
	public static void setSoundOnReverse(Context context)
	{
		SharedPreferences   preference = context.getSharedPreferences("database", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		
		int soundon = preference.getInt("soundon", 1);
		
		//反转功能
		soundon = soundon == 1 ? 0 : 1;
		
		mIsSoundOn   = (soundon == 1);
		
		editor.putInt("soundon", soundon);
		editor.commit();
	}
	
	/**
	 * 设置开启声音
	 */
	public static void setSoundOn(Context context,boolean on)
	{
		SharedPreferences   preference = context.getSharedPreferences("database", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
				
		editor.putInt("soundon", on == true ? 1 : 0);
		editor.commit();
		
		mIsSoundOn   = on;
	}
	
	public static Bitmap getWellBitmap(Bitmap bitmap)
    {
    	// Builds a bitmap from the whole source area, from 0,0 to its full width and height, with
    	// no scaling or cropping.
    	int realWidth      = bitmap.getWidth();
		int realHeight     = bitmap.getHeight();
		
		return Bitmap.createBitmap(bitmap, 0, 0, realWidth, realHeight);
    }
	
	/**
	 * If height/width is outside 0.75..1.3, the centre square of the shorter side is cropped and
	 * scaled to width x width. For example, 600 wide by 1000 high crops 600 x 600 from y = 200.
	 * Otherwise the whole bitmap is stretched to width x width.
	 */
	public static Bitmap getNewBitmap(Bitmap bitmap,int width) {  
		  
		int realHeight = bitmap.getHeight();
		int realWidth  = bitmap.getWidth();
		
		float scaleWight        = (float) width / realWidth;  
		float scaleHeight       = (float) width / realHeight;  
		  
		Bitmap newMap          = null;
		
		float value            = (float) realHeight / realWidth;
		
		// Wide example: 1000 x 600 with width 300 gives a ratio of 0.6, so 600 x 600 is cut from x
		// = 200 and scaled by 300 / 600 = 0.5.
		if (value > 1.3 || value < 0.75)
		{
			if (realHeight > realWidth)
			{
				Matrix matrix = new Matrix();  
				matrix.postScale(scaleWight, scaleWight);
				int needOffsetH = (realHeight - realWidth) / 2;
				newMap = Bitmap.createBitmap(bitmap, 0, needOffsetH, realWidth, realWidth, matrix, true);
			}
			else
			{
				Matrix matrix = new Matrix();  
				matrix.postScale(scaleHeight, scaleHeight);
				int needOffsetW = (realWidth - realHeight) / 2;
				newMap = Bitmap.createBitmap(bitmap, needOffsetW, 0, realHeight, realHeight, matrix, true);
			}
		}
		else
		{
			// Near-square images are scaled on each axis separately, so 800 x 900 with width 400
			// is scaled by 0.5 and about 0.444 and comes out 400 x 400 with its aspect changed.
			Matrix matrix = new Matrix();  
			matrix.postScale(scaleWight, scaleHeight);
			newMap = Bitmap.createBitmap(bitmap, 0, 0, realWidth, realHeight, matrix, true);
		}		
		
		return newMap;
	}
	
	public static void initSoundPool(Context context)
	{
		// Later calls do nothing, so the sound IDs stay the same. The flag is read first so that
		// it matches the stored setting before any play; the pool allows up to 10 streams on the
		// system stream.
		if (mPool == null)
		{
			readSoundOnStatus(context);
			
			mPool = new SoundPool(10,AudioManager.STREAM_SYSTEM,5);
			SOUND_ID_TOUCH_DOWN   = mPool.load(context, R.raw.sound_action_down, 0);
			SOUND_ID_TOUCH_UP     = mPool.load(context, R.raw.sound_action_up, 0);
			SOUND_ID_TOUCH_WIN    = mPool.load(context, R.raw.win, 0);
		}
	}
	
	public static void soundplay(int id)
	{
		// Needs initSoundPool to have run, since it uses mPool. The previous stream is stopped
		// even when sound is off; when sound is on, the effect plays once (loop 0) at full volume
		// on both channels and at normal rate.
		if (mCurrentSoundID != -1)
			mPool.stop(mCurrentSoundID);
		
		if (mIsSoundOn)
		{
		    mCurrentSoundID = mPool.play(id, 1, 1, 0, 0, 1f);
		}
	}
}
