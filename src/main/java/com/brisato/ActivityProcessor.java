/*
 * Keeps App.mCurActivity on the activity most recently created or started. Unless
 * setInnerMode(true) came before onCreate, onCreate also creates the ad Wrapper from
 * assets/am_keys.txt with the Mobfox, Vungle and cross-promo adapters. A keys file that cannot be
 * read is only logged.
 */
package com.brisato;

import android.app.Activity;
import android.os.Bundle;

import com.ad.crosspromo.CacheCrossPromo;
import com.ad.mobfox.Mobfox;
import com.ad.vungle.Vungle;
import com.ad.wrapper.Wrapper;
import com.ssd.utils.AssetsUtils;
import com.ssd.utils.Logger;

import java.io.IOException;

public class ActivityProcessor
{
	private static final String TAG = "ActivityProcessor";
	private static final String KEYS_FILE = "am_keys.txt";

	private final Activity mActivity;
	private boolean mInnerMode;

	public ActivityProcessor(Activity activity)
	{
		mActivity = activity;
	}

	// An inner activity is opened by the game: the SDK is already started
	public void setInnerMode(boolean innerMode)
	{
		mInnerMode = innerMode;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		App.mCurActivity = mActivity;
		if (mInnerMode)
			return;
		try
		{
			Wrapper.create(mActivity, AssetsUtils.getAllFileData(mActivity, KEYS_FILE), Mobfox.class, Vungle.class, CacheCrossPromo.class);
		}
		catch (IOException e)
		{
			Logger.e(TAG, e);
		}
	}

	public void onStart()
	{
		App.mCurActivity = mActivity;
	}

	public void onStop()
	{
	}

	public void onDestroy()
	{
		// Cleared only if still this activity, so destroying an older activity never wipes a newer
		// one already started.
		if (App.mCurActivity == mActivity)
			App.mCurActivity = null;
	}
}
