/*
 * Full-screen dialog that shows the existing drawables splash_0, splash_1 and so on in order, each
 * for mShowTime milliseconds or until touched, and dismisses itself after the last one. start
 * builds the list and shows the first image; SplashTask times each image, then calls
 * showNextSplash, which a touch also calls after cancelling the running timer. mCurrentSplashId
 * always points at the next image to show.
 */
package com.ixviro.misc;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ixviro.core.Constants;

import java.util.ArrayList;
import java.util.List;

public class CFSplashDialog extends Dialog {
	
	private static final String SPLASH_NAME_MASK = "splash_";
	
	private Context mContext;
	
	private List<String> mSplashList = new ArrayList<String>();
	private int mSplashCount;

	private ImageView mSplashImage;
	
	private int mCurrentSplashId;
	private int mShowTime;
	
	private AsyncTask<Void, Void, Void> mSplashTask;

	public CFSplashDialog(Context context, int showTime) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mContext = context;
		mShowTime = showTime;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			showNextSplash();
			return true;
		}

		return false;
	}
	
	/**
	 * Only drawables that exist in the package are listed, so gaps are skipped: with a count of 3
	 * and only splash_0 and splash_2 present, the list holds those two.
	 */
	private void createSplashList() {
		if (mSplashList.size() > 0)
			mSplashList.clear();
		
		mSplashCount = 0;
		for (int i = 0; i < Constants.SPLASH_SCREENS_COUNT; ++i) {
			String splashName = SPLASH_NAME_MASK.concat(String.valueOf(i));
			if (mContext.getResources().getIdentifier(splashName, "drawable", Constants.PACKAGE_NAME) > 0) {
				mSplashList.add(splashName);
				++mSplashCount;
			}
		}
	}
	
	/**
	 * Does nothing once a timer exists or when no splash drawable exists; the dialog is still
	 * shown and timed when setting the first image fails.
	 */
	public CFSplashDialog start() {
		if (mSplashTask == null) {
			if (mSplashList.isEmpty()) createSplashList();
			
			if (mSplashCount > 0) {
				setContentView(getIdentifierFromR("layout", "layout_splash"));
				mSplashImage = (ImageView)findViewById(getIdentifierFromR("id", "splash_image"));
				try {
					mSplashImage.setImageResource(getIdentifierFromR("drawable", mSplashList.get(mCurrentSplashId++)));
				} catch (IllegalArgumentException iae) {
					iae.printStackTrace();
				} catch (SecurityException se) {
					se.printStackTrace();
				} finally {
					show();
					mSplashTask = new SplashTask().execute();
				}
			}			
		}
		
		return this;
	}
	
	/**
	 * Cancelling with interruption ends the wait, and AsyncTask then skips onPostExecute, so a tap
	 * advances exactly once. The index advances even when an image fails to load, which skips that
	 * image.
	 */
	public void showNextSplash() {
		if (mSplashTask != null) {
			if (mSplashTask.getStatus() != AsyncTask.Status.FINISHED) {
				mSplashTask.cancel(true);
			}
		}
		
		if (mCurrentSplashId < mSplashCount) {
			try {
				mSplashImage.setImageResource(getIdentifierFromR("drawable", mSplashList.get(mCurrentSplashId)));
				mSplashTask = new SplashTask().execute();
			} catch (IllegalArgumentException iae) {
				iae.printStackTrace();
			} catch (SecurityException se) {
				se.printStackTrace();
			} finally {
				++mCurrentSplashId;
			}
		} else {
			dismiss();
		}
	}
	
	public int getIdentifierFromR(String resType, String resName) {
		return mContext.getResources().getIdentifier(resName, resType, Constants.PACKAGE_NAME);
	}

	
	private class SplashTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Waits in 100 ms steps and checks after each one, so a show time of 2500 ends after
			// 25 waits, and any value up to 100 ends after one.
			int timerCount = 0;
			while (true) {
				try {
					synchronized (this) {
						wait(100);
					}
				} catch (InterruptedException e) {
					break;
				}
				timerCount += 100;
				
				if (timerCount >= mShowTime) {					
					break;
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) { 
		}
		
		@Override
		protected void onPostExecute(Void result) {
			showNextSplash();
		}
		
	}
	
}
