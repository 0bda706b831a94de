/*
 * Backs a grid with a fixed array of twelve drawable ids, so the count is always 12, getItem
 * returns the resource id for a position and the item id is the position itself.
 */
package com.lee.mycar1;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Month grid of the photo screens: twelve ImageViews, m1 at position 0 to m12 at position 11.
 */
public class ImageAdapter extends BaseAdapter {

    private Context mContext;

    private Integer[] mThumbIds = {
            R.drawable.m1, R.drawable.m2, R.drawable.m3,
            R.drawable.m4, R.drawable.m5, R.drawable.m6,
            R.drawable.m7, R.drawable.m8, R.drawable.m9,
            R.drawable.m10, R.drawable.m11, R.drawable.m12
    };

    public ImageAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return mThumbIds[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            // Only a new ImageView gets adjustViewBounds, which lets it resize to keep the image's
            // aspect ratio; reused views already have it.
            imageView.setAdjustViewBounds(true);
        } else {
            imageView = (ImageView) convertView;
        }

        // The image is set on every call, so a recycled view never keeps the picture of its old
        // position.
        imageView.setImageResource(mThumbIds[position]);
        return imageView;
    }
}
