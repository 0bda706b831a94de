// Stand-in for the ad service's AdView: a plain View that layouts can hold; loadAd keeps the request and shows nothing and takes no height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdRequest request;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
	}

	/**
	 * Unlike the real AdView, this fetches no ad.
	 */
	public void loadAd(AdRequest request) {
		this.request = request;
	}
}
