/*
 * NativeActivity that builds an ActivityProcessor in onCreate and forwards start, stop and destroy
 * to it, without setting inner mode.
 */
package com.brisato;

import android.app.NativeActivity;
import android.os.Bundle;

public class BaseNativeActivity extends NativeActivity
{
	private ActivityProcessor mProcessor;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mProcessor = new ActivityProcessor(BaseNativeActivity.this);
		mProcessor.onCreate(savedInstanceState);
	}
	
    @Override
    protected void onStart()
    {
        super.onStart();
        mProcessor.onStart();
    }
    
    @Override
    protected void onStop()
    {
        // The processor is stopped ahead of the superclass, the reverse of onStart.
        mProcessor.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        mProcessor.onDestroy();
        super.onDestroy();
    }
}
