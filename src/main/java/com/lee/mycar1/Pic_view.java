/*
 * Shows the image whose path arrives in the launching intent's "ppath" extra, loaded by Glide,
 * then closes itself one second later through a delayed handler post.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class Pic_view extends Activity {
	private ImageView image; //이미지 객체

	@Override
	public void onCreate(Bundle savedInstanceState){	//onCreate() : 화면 구성, 초기화시 한번만 실행
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_view);

		image = (ImageView)findViewById(R.id.imageView);

		Intent intent = getIntent();

		Bundle extras = intent.getExtras();
		String ppath = extras.getString("ppath");
		// Glide is given the application context, so the load follows the app's lifecycle rather
		// than this activity's.
		Glide.with(MyApplication.ApplicationContext()).load(ppath).into(image);

		//1초 후 종료
		Handler hand = new Handler();
		// The handler is created on the main thread, so finish() runs there 1000 ms after
		// onCreate.
		hand.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish(); 
			}
		}, 1000); 
	}
}
