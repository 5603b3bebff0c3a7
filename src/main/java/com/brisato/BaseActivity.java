/*
 * Activity that builds an ActivityProcessor in onCreate and forwards start, stop and destroy to
 * it, plus a static show that launches this screen from the app's current activity.
 */
package com.brisato;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class BaseActivity extends Activity
{
	private ActivityProcessor mProcessor;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		mProcessor = new ActivityProcessor(BaseActivity.this);
		// Only this class turns inner mode on; BaseNativeActivity never calls setInnerMode.
		mProcessor.setInnerMode(true);
		mProcessor.onCreate(savedInstanceState);
	}
	
    @Override
    protected void onStart()
    {
        super.onStart();
        mProcessor.onStart();
    }
    
    protected void onResume()
    {
		super.onResume();
    }

    @Override
    protected void onPause()
    {
		super.onPause();
    }

    @Override
    protected void onStop()
    {
        // The processor stops before super.onStop, reversing onStart's order.
        mProcessor.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        mProcessor.onDestroy();
        super.onDestroy();
    }
    
    public static void show()
	{
    	Log.w("BaseActivity", "BaseActivity is shown");
		// App.mCurActivity must be set before show runs, as it is both the intent's context and
		// the launcher.
		Intent intent = new Intent(App.mCurActivity, BaseActivity.class);
		App.mCurActivity.startActivity(intent);
	}
}
