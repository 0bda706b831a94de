/*
 * Copies the app's SQLite database file MyCar1.db into the app-specific external files directory
 * as MyCar1_backup.db as soon as the activity is created. It then shows a success or failure toast
 * and finishes, so it never shows a screen of its own.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class DbBackup extends Activity {
	
	public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	        backupDB();
	 }

 private void backupDB() {
	 	Context ctx = getApplicationContext();
	    try {
	        File sd = ctx.getExternalFilesDir(null);
	        File data = ctx.getDatabasePath("MyCar1.db");
	        File backupDB = new File(sd, "MyCar1_backup.db");
	        FileChannel src = new FileInputStream(data).getChannel();
	        FileChannel dst = new FileOutputStream(backupDB).getChannel();
	        // Opening the output stream truncates any earlier backup, and transferFrom then writes
	        // src.size() bytes starting at position 0.
	        dst.transferFrom(src, 0, src.size());
	        src.close();
	        dst.close();
	        Toast.makeText(DbBackup.this, R.string.toast_backup_1, Toast.LENGTH_LONG).show();
	    } catch (Exception e) {
	    	Toast.makeText(DbBackup.this, R.string.toast_backup_0, Toast.LENGTH_LONG).show();
	    }
	    // Runs after either toast, so the activity closes on success and on failure.
	    finish();
	}
 }
