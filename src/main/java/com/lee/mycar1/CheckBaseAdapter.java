/*
 * Renders a list of CheckDTO inspection entries into rows of a caller-given layout, each showing
 * an icon, name, date and done/total text. Completed entries (yn 1) get a struck-through gray
 * name. Tapping a row's chk image opens CheckList2 with the entry's id and name as extras.
 * CheckList2 reads those extras to load that entry's sub-items.
 */
package com.lee.mycar1;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CheckBaseAdapter extends BaseAdapter 
{
	private ArrayList<CheckDTO> data = new ArrayList<CheckDTO>();
	private int layout;
	private LayoutInflater inflater;
	private Context maincon;
	
	public CheckBaseAdapter(Context context, int layout, ArrayList<CheckDTO> data) 
	{
		maincon=context;
		this.layout=layout;
		// The caller's list is kept, not copied, so the adapter shows whatever the caller has put
		// in it.
		this.data = data;
		inflater = (LayoutInflater)maincon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
		
	@Override
	public int getCount() { return data.size(); }

	@Override
	public Object getItem(int position) { return data.get(position); }

	/**
	 * The position doubles as the item id.
	 */
	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// Reuses a row view when one is offered. Every field below is set again on each call, so
		// no values from the recycled row remain.
		if(convertView==null)
		{
			convertView=inflater.inflate(layout, parent, false);
		}
		
		
		ImageView imageView = (ImageView)convertView.findViewById(R.id.imageView1);		
		imageView.setImageResource(data.get(position).getPicture());

		TextView check_name = (TextView)convertView.findViewById(R.id.check_name);
		TextView ddate = (TextView)convertView.findViewById(R.id.ddate);
		TextView yesno = (TextView)convertView.findViewById(R.id.yesno);

		final ImageView chk = (ImageView)convertView.findViewById(R.id.chk);
		
		check_name.setText(data.get(position).getName());
		ddate.setText(data.get(position).getDate());
		yesno.setText(data.get(position).getYes());
		
		// Both branches set the strike-through flag explicitly because a recycled view may still
		// carry it from another entry.
		if(data.get(position).getYn()==1)
		{
			// 텍스트에 선 넣는 방법
        	check_name.setPaintFlags(check_name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			check_name.setTextColor(Color.rgb(180, 180, 180));
		}else
		{
			// 텍스트에 선 빼는 방법
        	check_name.setPaintFlags(check_name.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			check_name.setTextColor(Color.rgb(54, 54, 54));
		}
		
		
        chk.setOnClickListener(new View.OnClickListener() {
			         	
			@Override
			public void onClick(View view) 
			{
				// position is final, so the click reads the entry bound by this call.
				String idd1=data.get(position).getId();

				String check_name=data.get(position).getName();
				
				Intent intent= new Intent(view.getContext(), CheckList2.class);

				intent.putExtra("check_id", idd1);
				intent.putExtra("check_name", check_name);
				
				view.getContext().startActivity(intent);
			}
		});
        
		return convertView;
	}	
	
}
