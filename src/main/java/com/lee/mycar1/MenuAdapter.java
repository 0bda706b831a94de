/*
 * Binds a caller-supplied MenuDTO list to grid cells inflated from the layout id given at
 * construction. Each cell needs an ImageView with id imageview and a TextView with id menu_name.
 * The list is held by reference, and each entry's position doubles as its item id.
 */
package com.lee.mycar1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows MenuDTO entries of the home grid as a picture with the menu name under it.
 */
public class MenuAdapter extends BaseAdapter {

    private int layout;
    private LayoutInflater inflater;
    private ArrayList<MenuDTO> data = new ArrayList<MenuDTO>();
    private Context maincon;


    public MenuAdapter(Context context, int layout, ArrayList<MenuDTO> data){
        maincon = context;
        this.layout = layout;
        this.data = data;
        inflater = (LayoutInflater) maincon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are inflated only when none is offered for reuse; the picture and the name are
        // both set on each call so a reused cell shows its new entry.
        if(convertView==null){
            convertView=inflater.inflate(layout, parent, false);
        }

        ImageView imageview = (ImageView) convertView.findViewById(R.id.imageview);
        // getPicture goes to setImageResource, so it must be a drawable resource id.
        imageview.setImageResource(data.get(position).getPicture());

        TextView menu_name = (TextView) convertView.findViewById(R.id.menu_name);
        menu_name.setText(data.get(position).getName());

        return convertView;
    }
}
