/*
 * Stands before Photo_tune_create0 as a permission gate without a layout. When the photo read
 * permission is granted, or already held, it passes the "tune_id" string extra on, starts that
 * screen and finishes. If the user refuses, it just closes.
 */
package com.lee.mycar1;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Asks for the photo read permission if needed, then passes "tune_id" on to Photo_tune_create0.
 */
public class Photo_tune_create_check extends Activity {

	private static final int REQ_PHOTO = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// READ_MEDIA_IMAGES covers image reads from Android 13 (TIRAMISU) on; earlier versions
		// need READ_EXTERNAL_STORAGE.
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
		// Before Android 6 (M) there is no run-time request, so the screen moves straight on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			next();
		} else {
			requestPermissions(new String[] { permission }, REQ_PHOTO);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result, as when the prompt is dismissed, falls to the else branch and closes
		// the screen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			next();
		} else {
			finish();
		}
	}

	private void next() {
		Intent intent = new Intent(Photo_tune_create_check.this, Photo_tune_create0.class);
		intent.putExtra("tune_id", getIntent().getStringExtra("tune_id"));
		startActivity(intent);
		// The gate finishes right after starting the next screen, so going back does not land on
		// it.
		finish();
	}
}
