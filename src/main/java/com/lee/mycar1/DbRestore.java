/*
 * Does the reverse of the backup step: when created, it overwrites the live MyCar1.db with
 * MyCar1_backup.db from the app-specific external files directory, shows a toast with the outcome
 * and finishes.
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

public class DbRestore extends Activity {
	public void onCreate(Bundle savedInstanceState) {
 	super.onCreate(savedInstanceState);
    	restoreDB();
 }

 private void restoreDB() {
	 	Context ctx = getApplicationContext();
	    try {
	        File sd = ctx.getExternalFilesDir(null);
	        File data = new File(sd, "MyCar1_backup.db");
	        File restoreDB = ctx.getDatabasePath("MyCar1.db");
	        // The source is opened before the destination, so a missing backup throws here. The
	        // live database is then left as it was rather than being truncated by opening the
	        // output stream.
	        FileChannel src = new FileInputStream(data).getChannel();
	        FileChannel dst = new FileOutputStream(restoreDB).getChannel();
	        dst.transferFrom(src, 0, src.size());
	        src.close();
	        dst.close();
	        Toast.makeText(DbRestore.this, R.string.toast_restore_1, Toast.LENGTH_SHORT).show();
	    } catch (Exception e) {
	    	Toast.makeText(DbRestore.this, R.string.toast_restore_0, Toast.LENGTH_SHORT).show();
	    }
	    // Runs on both paths, so the activity closes after its toast.
	    finish();
	 }
	}
