package com.lee.mycar1;

import android.app.Application;
import android.content.Context;

/**
 * The application class; it keeps its context for code that has no Activity at hand.
 */
public class MyApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Null until this runs; it holds the application context, not an Activity.
		context = getApplicationContext();
	}

	public static Context ApplicationContext() {
		return context;
	}
}
