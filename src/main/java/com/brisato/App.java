package com.brisato;

import android.app.Activity;

public class App
{
	// The activity in front (ActivityProcessor keeps it)
	public static Activity mCurActivity;
}
