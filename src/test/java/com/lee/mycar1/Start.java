package com.lee.mycar1;

import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way the launcher does (Login_main, then Main), prints the home screen's
 * entries and writes its picture to target/home.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Main main = HomeTest.startApp();
		for (String name : HomeTest.entries(main)) {
			System.out.println(name);
		}
		View root = main.getWindow().getDecorView();
		// Nothing measures or lays out the window here, so it is done by hand at 480×800 px to
		// match the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// The path resolves against the working directory, and target must already exist, or
		// FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			// PNG is lossless, so the quality 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("home screen: target/home.png");
	}
}
