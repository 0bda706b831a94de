package com.lee.mycar1;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the image at the "path_filename" extra until the user goes back.
 */
public class Pic_view2 extends Activity {
	private ImageView image;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_view2);

		image = (ImageView)findViewById(R.id.imageView);

		// The intent must carry extras; with none, getExtras() is null and this line throws.
		String ppath = getIntent().getExtras().getString("path_filename");
		Glide.with(MyApplication.ApplicationContext()).load(ppath).into(image);
	}
}
