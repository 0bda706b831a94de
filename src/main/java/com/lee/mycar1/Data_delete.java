/*
 * Provides a screen for bulk-deleting fuel records. A spinner lists the car names from car_info in
 * car_num order, and the user types a date prefix. After confirmation, every fuel_info row for the
 * selected car whose ddate starts with that prefix is removed. A backup button opens DbBackup
 * beforehand, and the database handle opened in onCreate is shared by getCar and the handlers.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

public class Data_delete extends Activity {
	
	EditText deleteFuel = null;
	Button deleteBTN = null;
	Button backUpBTN = null;
	SQLiteDatabase db = null;
	Spinner combo1;
	/**
	 * Only the spinner's selection listener sets this, so it stays null until a selection is
	 * delivered.
	 */
	String car_name = null;
	ArrayList<String> data1;
	ArrayAdapter<String> adapter1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_delete);
		db = openOrCreateDatabase("MyCar1.db", Activity.MODE_PRIVATE, null);

		deleteFuel = (EditText)findViewById(R.id.deleteFuel);
		deleteBTN = (Button)findViewById(R.id.deleteBTN);
		//콤보박스 오토 띄우기
		data1 = new ArrayList<String>();
		adapter1 = new ArrayAdapter<String>(this, R.layout.car_spinner,data1);
		combo1 = (Spinner)findViewById(R.id.searchCar);

		// The list is filled before the listener is attached; a Spinner reports its initial item
		// as selected once it is laid out, which sets car_name without any user action.
		getCar();
		combo1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> av, View v, int pos, long id){
				car_name = (String)combo1.getSelectedItem();
			}
			@Override
			public void onNothingSelected(AdapterView<?> av){
			}
		});

		backUpBTN=(Button)findViewById(R.id.backUpBTN);
		
		backUpBTN.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				//백업하러가기		
				Intent intent = new Intent(Data_delete.this, DbBackup.class);
				startActivity(intent);
			}
		});
		
		deleteBTN.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				//확인대화창 띄우기
				AlertDialog.Builder builder = new AlertDialog.Builder(Data_delete.this);
				builder.setMessage("복구가 불가능합니다. 정말로 삭제 하시겠습니까?");
		        builder.setPositiveButton("취소", new DialogInterface.OnClickListener() 
		        { 
		            public void onClick(final DialogInterface dialog, int id) {
		                dialog.cancel();
		            } 
		        });
		        // As in Check_edit, the negative button, labelled 확인, does the delete, and the
		        // positive button only dismisses.
		        builder.setNegativeButton("확인", new DialogInterface.OnClickListener() 
		        { 
		            public void onClick(final DialogInterface dialog, int id) {
		            	String in_year = deleteFuel.getText().toString();
						String query = "DELETE FROM fuel_info "
				            	+ " WHERE car_name=?"
				            	+" and ddate like ?";
						// The typed text becomes a LIKE prefix: typing a year such as yyyy builds
						// yyyy%, which matches every ddate in that year for the car, and an empty
						// field builds %, which matches all of the car's rows. If car_name is
						// null, car_name=? matches no row.
						db.execSQL(query, new Object[]{car_name, in_year + "%"}); 
						
		            	finish();		
		            } 
		        });
		        builder.show();	
			}
		});
		
	}
	
	private void getCar() {
		String Q_GET_CAR ="SELECT * FROM car_info order by car_num asc";
		Cursor mCursor = db.rawQuery(Q_GET_CAR, null);
		
		// The loop runs from the first row until the cursor passes the last one; an empty car_info
		// adds nothing and leaves the spinner empty.
		for(mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()){
			data1.add(mCursor.getString(mCursor.getColumnIndex("car_name")));
		}
		mCursor.close();
		adapter1.notifyDataSetChanged();
        // The adapter is attached only after data1 is filled, so the spinner shows the full list
        // at once.
        combo1.setAdapter(adapter1);
		
	}
	
}
