/*
 * Opens the Play Store developer page through an ACTION_VIEW intent as soon as the activity is
 * created, then finishes without ever setting a layout, so no screen of its own is shown.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class App_page extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLink();

    }

    private void appLink() {
        Intent i = new Intent(Intent.ACTION_VIEW);

        try {
            i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
            startActivity(i);
            // Finishing right after the start means pressing back in the viewer does not return to
            // this empty activity.
            finish();

        } catch (ActivityNotFoundException e) {
            i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
            startActivity(i);
            finish();
        }

    }
}
