/*
 * Robolectric tests of Global's saved settings: the unlocked picture index and its toast, the ad
 * id and link values, the sound switch, the view index and layout mode, and how pictures are
 * cropped and scaled. Each test reads back what it wrote through Global's getters or Robolectric
 * shadows.
 */
package com.branoro.naruto1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GlobalTest {
	
	private final Context mContext = RuntimeEnvironment.getApplication();
	
	/**
	 * With three pictures, raising the index to 1 toasts the unlock tip with 2, one above the
	 * index. Repeating 1 or dropping to 0 changes nothing. Raising to 2, the last picture, adds no
	 * toast, so exactly one toast is counted.
	 */
	@Test
	public void unlockOnlyRaisesAndToastsBelowTheMaximum()
	{
		Global.setMaxPlayIndex(mContext, 3);
		
		Global.setCheckCanPlayIndex(mContext, 1);
		assertEquals(1, Global.getCanPlayIndex(mContext));
		assertEquals(mContext.getString(R.string.unlock_tip) + " 2", ShadowToast.getTextOfLatestToast());
		
		Global.setCheckCanPlayIndex(mContext, 1);
		Global.setCheckCanPlayIndex(mContext, 0);
		assertEquals(1, Global.getCanPlayIndex(mContext));
		
		Global.setCheckCanPlayIndex(mContext, 2);
		assertEquals(2, Global.getCanPlayIndex(mContext));
		assertEquals(1, ShadowToast.shownToastCount());
	}
	
	@Test
	public void adIdAndLinkIgnoreNullAndShortValues()
	{
		Global.setAdmobID(mContext, null);
		Global.setAdmobID(mContext, "1234567");
		Global.setLinkMore(mContext, null);
		Global.setLinkMore(mContext, "1234567");
		assertEquals("YOUR_ADMOB_ID", Global.getAdmobID(mContext));
		assertEquals("Sample Publisher", Global.getLinkMore(mContext));
		
		Global.setAdmobID(mContext, "12345678");
		Global.setLinkMore(mContext, "abcdefgh");
		assertEquals("12345678", Global.getAdmobID(mContext));
		assertEquals("abcdefgh", Global.getLinkMore(mContext));
	}
	
	@Test
	public void soundToggleSilencesSoundplay() throws Exception
	{
		Global.initSoundPool(mContext);
		Global.setSoundOn(mContext, true);
		ShadowSoundPool pool = shadowOf(TestHelper.soundPool());
		pool.clearPlayed();
		
		Global.setSoundOnReverse(mContext);
		assertEquals(0, Global.readSoundOnStatus(mContext));
		Global.soundplay(Global.SOUND_ID_TOUCH_DOWN);
		// While sound is off, soundplay must not reach the pool at all.
		assertFalse(pool.wasResourcePlayed(R.raw.sound_action_down));
		
		Global.setSoundOnReverse(mContext);
		assertEquals(1, Global.readSoundOnStatus(mContext));
		Global.soundplay(Global.SOUND_ID_TOUCH_DOWN);
		assertTrue(pool.wasResourcePlayed(R.raw.sound_action_down));
	}
	
	/**
	 * On preferences not yet written, the view index reads -1 and the layout mode reads
	 * LAYOUT_MODE_UNDER.
	 */
	@Test
	public void viewIndexAndLayoutModeReadBack()
	{
		assertEquals(-1, Global.getCurrentViewIndex(mContext));
		assertEquals(Global.LAYOUT_MODE_UNDER, Global.getLayoutMode(mContext));
		Global.setCurrentViewIndex(mContext, 2);
		Global.setLayoutMode(mContext, Global.LAYOUT_MODE_UPER);
		assertEquals(2, Global.getCurrentViewIndex(mContext));
		assertEquals(Global.LAYOUT_MODE_UPER, Global.getLayoutMode(mContext));
	}
	
	/**
	 * Checks that the result is 50 x 50 and which source region it was cut from, using the
	 * shadow's record of that region.
	 */
	private static void assertCrop(Bitmap bmp, int x, int y, int width, int height)
	{
		assertEquals(50, bmp.getWidth());
		assertEquals(50, bmp.getHeight());
		assertEquals(x, shadowOf(bmp).getCreatedFromX());
		assertEquals(y, shadowOf(bmp).getCreatedFromY());
		assertEquals(width, shadowOf(bmp).getCreatedFromWidth());
		assertEquals(height, shadowOf(bmp).getCreatedFromHeight());
	}
	
	/**
	 * Each source is sized for a 50 px target. A 100 x 300 source has a 3:1 ratio, so the middle
	 * square is cut from y = 100, and 300 x 100 likewise from x = 100. A 100 x 120 source is close
	 * to square, so all of it is taken and stretched.
	 */
	@Test
	public void newBitmapCropsFarFromSquareAndStretchesNearSquare()
	{
		assertCrop(Global.getNewBitmap(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888), 50), 0, 100, 100, 100);
		assertCrop(Global.getNewBitmap(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888), 50), 100, 0, 100, 100);
		assertCrop(Global.getNewBitmap(Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888), 50), 0, 0, 100, 120);
	}
}
