/*
 * Lets the user write a new diary note for the date and car passed in as the ddate and car_name
 * extras, and stores it as a diary_info row in MyCar1.db. Save inserts and closes the screen;
 * Cancel closes it without writing.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Diary_create  extends Activity {

    private static final String TABLE = "diary_info" ;

    TextView textCar;
    TextView textDate;
    EditText editNote = null;

    Button btnSave = null;
    Button btnCancel = null;

    String ddate;
    String car_name;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_edit);

        btnSave = (Button)findViewById(R.id.btnSave);
        btnCancel = (Button)findViewById(R.id.btnCancel);

        textCar = (TextView)findViewById(R.id.textCar);
        textDate = (TextView)findViewById(R.id.textDate);
        editNote = (EditText)findViewById(R.id.editNote);


        Intent intent = getIntent();
        ddate = intent.getStringExtra("ddate");
        car_name = intent.getStringExtra("car_name");

        textCar.setText(car_name);
        textDate.setText(ddate);


        btnSave.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {

                // The database is opened for this one insert and closed right after it.
                SQLiteDatabase db = openOrCreateDatabase("MyCar1.db",MODE_PRIVATE,null);

                // The stored car and date are read back from the labels, which onCreate set from
                // the extras.
                String car_name = textCar.getText().toString();
                String ddate = textDate.getText().toString();
                String note   = editNote.getText().toString();

                ContentValues values = new ContentValues();
                values.put("ddate", ddate);
                values.put("note", note);
                values.put("car_name", car_name);
                // insert returns -1 on failure; the error is only logged and the screen still
                // closes.
                if(db.insert(TABLE, null, values)==-1) {
                    Log.e(getLocalClassName(), "db insert - error occurred");
                }
                db.close();
                finish();
            }
        });

        btnCancel.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {
                finish();
            }
        });
    }
}
