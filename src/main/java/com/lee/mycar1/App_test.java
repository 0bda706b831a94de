/*
 * Opens a Play Store listing on creation, first as a market: link for the store app, then as an
 * https address if that fails, finishing right after the start either way.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class App_test extends Activity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLink();

    }

    private void appLink() {
        Intent i = new Intent(Intent.ACTION_VIEW);

        try {
            // 구글 플레이 스토어 설치 여부 체크
            i.setData(Uri.parse("market://details?id=com.example.tourplan"));
            startActivity(i);
            finish();

        } catch (ActivityNotFoundException e) {
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.tourplan"));
            startActivity(i);
            finish();
        }

    }

}
