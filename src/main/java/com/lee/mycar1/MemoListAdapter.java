/*
 * Binds a caller-supplied list of MemoListDTO to rows inflated from the layout id given at
 * construction. Each row must hold TextViews with the ids item, cnt and contents. The list is held
 * by reference, so the caller changes it and then calls notifyDataSetChanged to redraw.
 */
package com.lee.mycar1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows MemoListDTO rows: the memo title, its photo count and its contents.
 */
public class MemoListAdapter extends BaseAdapter {

    private int layout;
    private LayoutInflater inflater;
    private ArrayList<MemoListDTO> data = new ArrayList<MemoListDTO>();
    private Context maincon;


    public MemoListAdapter(Context context, int layout, ArrayList<MemoListDTO> data){
        maincon = context;
        this.layout = layout;
        // This replaces the field's initial empty list; a null here would make getCount throw.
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
        if(convertView==null){
            // A row is inflated only when the list offers none to reuse; all three texts are set
            // below, so a reused row keeps nothing from its old position.
            convertView=inflater.inflate(layout, parent, false);
        }

        TextView item = (TextView) convertView.findViewById(R.id.item);
        item.setText(data.get(position).getItem());

        TextView cnt = (TextView) convertView.findViewById(R.id.cnt);
        // getCnt is a String, so setText shows it as text; an int passed here would be read as a
        // string resource id.
        cnt.setText(data.get(position).getCnt());

        TextView contents = (TextView) convertView.findViewById(R.id.contents);
        contents.setText(data.get(position).getContents());

        return convertView;
    }
}
