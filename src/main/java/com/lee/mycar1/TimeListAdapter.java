/*
 * Binds a caller-supplied TimeListDTO list to rows inflated from the layout id given at
 * construction. Each row shows getMile in the s_mile view and getTime in the ttime view. The list
 * is held by reference, so the caller updates it and calls notifyDataSetChanged.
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
 * Shows TimeListDTO rows: the last service line and the time and distance since it.
 */
public class TimeListAdapter extends BaseAdapter {

    private int layout;
    private LayoutInflater inflater;
    private ArrayList<TimeListDTO> data = new ArrayList<TimeListDTO>();
    private Context maincon;


    public TimeListAdapter(Context context, int layout, ArrayList<TimeListDTO> data){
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
        // A row is inflated only when no recycled one is offered.
        if(convertView==null){
            convertView=inflater.inflate(layout, parent, false);
        }

        TextView s_mile = (TextView) convertView.findViewById(R.id.s_mile);
        // Both texts are set on every call, so a recycled row never shows values from its old
        // position.
        s_mile.setText(data.get(position).getMile());

        TextView ttime = (TextView) convertView.findViewById(R.id.ttime);
        ttime.setText(data.get(position).getTime());

        return convertView;
    }
}
