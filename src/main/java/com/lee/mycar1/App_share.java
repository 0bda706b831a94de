/*
 * Builds a text/plain ACTION_SEND intent carrying a message with the app's Play Store link, wraps
 * it in a chooser with a title, starts it and finishes at once, since the activity sets no layout.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class App_share extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareApp();

    }

    private void shareApp() {
        String Message = "차량관리 앱을 한번 이용해 보세요. https://play.google.com/store/apps/details?id=com.lee.mycar1";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, Message);
        Intent chooser = Intent.createChooser(intent, "친구에게 공유하기");
        startActivity(chooser);
        finish();
    }
}
