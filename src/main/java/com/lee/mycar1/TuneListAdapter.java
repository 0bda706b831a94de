/*
 * Feeds a list of TuneListDTO into an AdapterView. Each position fills six TextViews in the given
 * row layout from that item's getters. The layout must contain the ids ddate, item, cnt, s_mile,
 * s_amount and note, otherwise findViewById returns null and setText throws.
 */
package com.lee.mycar1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class  TuneListAdapter extends BaseAdapter {

    private int layout;
    private LayoutInflater inflater;
    private ArrayList<TuneListDTO> data = new ArrayList<TuneListDTO>();
    private Context maincon;


    public TuneListAdapter(Context context, int layout, ArrayList<TuneListDTO> data){
        maincon = context;
        this.layout = layout;
        // This stores the caller's list reference, replacing the empty default list. Changes the
        // caller makes to that list show after notifyDataSetChanged.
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
        // Returns the position, not the DTO's getId value.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and every field is set below, so no stale text
        // remains. Passing false to inflate leaves attaching the row to the AdapterView.
        if(convertView==null){
            convertView=inflater.inflate(layout, parent, false);
        }

        TextView ddate = (TextView) convertView.findViewById(R.id.ddate);
        ddate.setText(data.get(position).getDate());

        TextView item = (TextView) convertView.findViewById(R.id.item);
        item.setText(data.get(position).getItem());

        TextView cnt = (TextView) convertView.findViewById(R.id.cnt);
        // getCnt returns a String, so this calls setText(CharSequence) rather than the overload
        // that takes a resource id.
        cnt.setText(data.get(position).getCnt());

        TextView s_mile = (TextView) convertView.findViewById(R.id.s_mile);
        s_mile.setText(data.get(position).getMile());

        TextView s_amount = (TextView) convertView.findViewById(R.id.s_amount);
        s_amount.setText(data.get(position).getAmount());

        TextView note = (TextView) convertView.findViewById(R.id.note);
        note.setText(data.get(position).getNote());

        return convertView;
    }
}
