/*
 * Shows one day's fuel entries for a car in a list, with the window sized as a popup. onCreate
 * takes the padded date and car from the Intent and puts the date into textDate. getDbData reads
 * the date back from there to query fuel_info, and onResume repeats the query so returning from
 * the create or edit screens shows current rows. Each row shows the paid amount with litres
 * derived from amount and price, plus the place. Tapping a row opens Fuel_edit with its _id, and
 * the add button opens Fuel_create for the same date and car.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

public class Fuel_cal_list extends Activity{
	
    TextView textDate = null;
    
    Button btnCreate = null;
    Button btnClose = null;
    
    /**
     * Comes from the calendar's Intent. If the extra is absent it is null, and String.valueOf
     * sends "null" to the query.
     */
    String car_name;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.fuel_cal_list);
        
        // window width height
		int screen_width = getResources().getDisplayMetrics().widthPixels;
		int screen_height = getResources().getDisplayMetrics().heightPixels;
		
		// The window is at least 70% of screen width and 50% of screen height, e.g. 1080x2340
		// pixels gives 756x1170. Math.max keeps any larger fixed size, while WRAP_CONTENT and
		// MATCH_PARENT, being negative, are replaced.
		int new_window_width = (screen_width * 70) / 100;
		int new_window_height = (screen_height * 50) / 100;
		
		ViewGroup.LayoutParams layout = getWindow().getAttributes();
		layout.width = Math.max(layout.width, new_window_width);
		layout.height = Math.max(layout.height, new_window_height);
		getWindow().setAttributes((WindowManager.LayoutParams) layout);
        
        
		textDate = (TextView) findViewById(R.id.textDate);
		
		Intent intent = getIntent();
		String dday = intent.getStringExtra("dday");
		car_name = intent.getStringExtra("car_name");
		// textDate must hold the date before getDbData runs, since both the query and the add
		// button read the date from it.
		textDate.setText(dday);
		// onResume queries again right after this, so the first show runs the query twice.
		getDbData();
		
		
		// addbutton
        btnCreate = (Button) findViewById(R.id.btnCreate);
        
                
        btnCreate.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
            	
            	String ddate = textDate.getText().toString();
                
                Intent intent = new Intent(Fuel_cal_list.this, Fuel_create.class);
                // The date goes under the Param1 key and the car under car_name.
                intent.putExtra("Param1",ddate);
                intent.putExtra("car_name",car_name);
                startActivity(intent);

                
            }
            

        });
		
		
		// close button
        btnClose = (Button) findViewById(R.id.btnClose);
        
                
        btnClose.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
            	finish();            
            }
            

        });
		
        
    }
    
    protected void onResume() {
        super.onResume();
        getDbData();
    }	
	
	 
	private void getDbData() {

        String ddate = textDate.getText().toString();

    	// Column order matters: the ViewBinder reads amount, s_amount, price and place by
    	// positions 1 to 4, and SimpleCursorAdapter needs the _id column.
    	String Q_GET_LIST ="SELECT _id,amount,s_amount,price,place FROM fuel_info where car_name=? and ddate=?";

        SQLiteDatabase db = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);

        Cursor mCursor = db.rawQuery(Q_GET_LIST, new String[] {String.valueOf(car_name), ddate});
        // The activity then deactivates and closes the cursor along with its own lifecycle.
        startManagingCursor(mCursor);

        // Moving to the first row only tests for data; the adapter positions the cursor itself for
        // each row. With no rows, a toast is shown and the list keeps whatever adapter it had.
        if (mCursor.moveToNext()){

            ListView listView = (ListView)findViewById(R.id.listView);
                            
            SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,                 // context
                                                                  R.layout.simple_list_item_2,    // the row layout
                                                                  mCursor,                  // the data
                                                                  new String[] {
                                                                          "s_amount",
                                                                          "place"},  // keys to the data
                                                                          new int[] {
                                                                                  android.R.id.text1,
                                                                    android.R.id.text2});   // the views within the row layout
            
            adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
                //@method from  ViewBinder
                public boolean setViewValue(View view, Cursor cursor, int columnIndex)
                {
                    boolean isBound = false;//returns "true" if binded,"false" if not binded by program
                    // Column 2 is s_amount, shown with 원 and the litres, e.g. amount 50000 at
                    // price 1650 gives "30.30ℓ". A zero price makes the division infinite, or NaN
                    // when amount is also 0.
                    if(columnIndex==2)
                    {
                    	TextView text1=(TextView)view;
                    	
                    	double d_amount = cursor.getDouble(1);
                    	double d_price =  cursor.getDouble(3);
                    	double df_amount = d_amount/d_price;
                    	String size_sum;
                    	
        				size_sum = String.format("%.2f", df_amount);
                    	
                    	text1.setText(String.valueOf(cursor.getString(2)) + "원" + " ( "+size_sum+"ℓ )");
                        isBound=true;
                    }
                    
                    // Column 4 is place; String.valueOf turns a null place into the text "null".
                    if(columnIndex==4)
                    {
                    	
                    	TextView text2=(TextView)view;
                    	text2.setText(String.valueOf(cursor.getString(4)));
                        isBound=true;
                    }
                    // Returning false would let the adapter bind the column its default way.
                    return isBound;
                }
            }); 
            
            
            listView.setAdapter(adapter);
            
            // 구분자 색 설정
            listView.setDivider(new ColorDrawable(Color.rgb(149, 145, 145)));
            listView.setDividerHeight(1);
            
            // 어댑터뷰의 하위뷰들(리스트 항목)이 선택되어 졌을때에 대한 이벤트를 처리하는 리스너.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                //@method from OnItemClickListener 
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    Intent intent = new Intent(Fuel_cal_list.this, Fuel_edit.class);
                    // id is the row's _id from the cursor, passed on as a string.
                    intent.putExtra("id", Long.toString(id));
                    startActivity(intent);
                }
            });
            
            
        }
        else {
        	Toast.makeText(this, R.string.data_no,
    				Toast.LENGTH_SHORT).show();
		}

    }
}
