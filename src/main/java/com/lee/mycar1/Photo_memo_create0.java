/*
 * Shows a dialog-sized picker of one year's months; choosing a month opens Photo_memo_create for
 * that year and month, forwarding memo_id. The year starts at the current calendar year, and the
 * Pre and Next buttons move it by one, each time redrawing the title and rebuilding the month grid
 * so its click handler carries the new year.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

public class Photo_memo_create0 extends Activity{

	TextView today;
	/**
	 * Year on display, changed by onPre and onNext.
	 */
	int year;
	/**
	 * Forwarded as is to Photo_memo_create, which parses it.
	 */
	String memo_id;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_create0);
        
        //사용자 화면 크기(해상도)에 따른 Dialog 사이즈 조절    
        int screen_width=getResources().getDisplayMetrics().widthPixels;
        int screen_height=getResources().getDisplayMetrics().heightPixels;
        
        // Target size is 70% of screen width and 50% of height, e.g. a 1080×1920 px screen gives
        // 756×960.
        int new_window_width=screen_width*70/100;
        int new_window_height=screen_height*50/100;
        
        ViewGroup.LayoutParams layout=getWindow().getAttributes();
        // max keeps any larger explicit size, while negative constants such as MATCH_PARENT (-1)
        // or WRAP_CONTENT (-2) lose to the computed pixel size.
        layout.width=Math.max(layout.width,new_window_width);
        layout.height=Math.max(layout.height,new_window_height);        
        // The cast holds because getAttributes returns WindowManager.LayoutParams.
        getWindow().setAttributes((WindowManager.LayoutParams)layout);
        

        today=(TextView)findViewById(R.id.today);
        
		memo_id=getIntent().getExtras().getString("memo_id");     
        
        //화면에 뿌려줄 년도(오늘 날짜 기준) 구하기
        Calendar calendar=Calendar.getInstance();        
        year=calendar.get(Calendar.YEAR);        
        fillDate(year);
        
        listMon(year);
  
        Button btnPre=(Button)findViewById(R.id.pre);        
        btnPre.setOnClickListener(onPre);
        
        Button btnNext=(Button)findViewById(R.id.next);
        btnNext.setOnClickListener(onNext);      
       
    }
    
    
    private void fillDate(int year){ 
      	today.setText(new StringBuilder().append(year).append("년").toString());
    }
    
    private void listMon(int yyyy){
       	// Captured as a final string so each listener sends the year that was current when listMon
       	// built it.
       	final String yyear=Integer.toString(yyyy); 
    	    
        GridView gridView=(GridView)findViewById(R.id.mon_list);
        // A new adapter and click listener replace the old ones on every year change.
        gridView.setAdapter(new ImageAdapter(this));        
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> parent,View v,int position,long id){	
        		ImageView imageView=(ImageView)v;
        		imageView.setImageResource(R.drawable.back);
        		  		
        		// Grid positions are zero-based, so position 0 sends month "1" and position 2
        		// sends "3".
        		String num=Integer.toString(position+1);
        		Intent intent=new Intent(Photo_memo_create0.this,Photo_memo_create.class);
				intent.putExtra("memo_id", memo_id);
				intent.putExtra("mon", num);			
    			intent.putExtra("yyear", yyear);			
        		startActivity(intent);
        		// Finishing here means Back from the photo screen does not return to this picker.
        		finish();
        	}
        });      
    }
    
    private View.OnClickListener onPre=new View.OnClickListener(){
    	public void onClick(View v){
    		// The year has no lower or upper bound.
    		year-=1;    		
    		fillDate(year);
    		listMon(year);
    	}
    };
    
    private View.OnClickListener onNext=new View.OnClickListener(){
    	public void onClick(View v){
    		year+=1;
    		fillDate(year);
   		    listMon(year);
    	}
    };

}
