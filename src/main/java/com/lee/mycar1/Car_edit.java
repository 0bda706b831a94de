/*
 * Edits one car_info row chosen by the string extra id: loadUserData parses that id and fills the
 * form with car_num, car_name and note, and the save button writes back only car_num and note for
 * that _id. Renaming is handed to Car_name_edit with the int extra idd, and this screen finishes.
 * One database handle opened in onCreate serves both the load and the save and is closed in
 * onDestroy.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Car_edit extends Activity {
    private int _id = 0;
    Button btnSave = null;
    Button btnCancel = null;
    Button btnName = null;
    EditText editNum = null;
    TextView textName = null;
    EditText editNote = null;
    SQLiteDatabase db = null;
String old_car_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_edit);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnName = (Button) findViewById(R.id.btnName);
        editNum = (EditText) findViewById(R.id.editNum);
        textName = (TextView) findViewById(R.id.textName);
        editNote = (EditText) findViewById(R.id.editNote);
        // The handle must be open before loadUserData, which queries it immediately.
        db = openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
        loadUserData();

        btnSave.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                String car_num = editNum.getText().toString();
                String note = editNote.getText().toString();
                // Only car_num and note are updated; the name is shown in a TextView and is
                // changed only through Car_name_edit.
                String query1 = "UPDATE car_info SET car_num = ?, note = ?"
                        + " WHERE _id = " + _id;

                db.execSQL(query1, new Object[]{car_num, note});
                finish();
            }
        });

        btnName.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Car_edit.this, Car_name_edit.class);
                // Sent as an int under idd, which Car_name_edit reads with getInt; finishing here
                // means the user lands back on the list, which reloads on resume.
                intent.putExtra("idd", _id);
                startActivity(intent);
                finish();
            }
        });

        btnCancel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });



    }

    private void loadUserData() {
        Intent myLocalIntent = getIntent();
        Bundle myBundle = myLocalIntent.getExtras();
        String id = myBundle.getString("id");
      // The id arrives as a string from Car_list; once parsed to an int, the queries built from it
      // contain only a number, e.g. "7" gives WHERE _id = 7.
      _id = Integer.parseInt(id);
        Cursor c;
        // 선택한 _id의 차량 정보를 가져옴.
        String query = "SELECT * FROM car_info WHERE _id = " + _id;

        c = db.rawQuery(query, null);

        // The values stay empty strings if no row has this _id, so the form then shows blanks.
        String car_num = "", car_name = "", note = "";

        if (c.moveToNext()) {
            int num_idx = c.getColumnIndex("car_num");
            car_num = c.getString(num_idx);

            int car_name_idx = c.getColumnIndex("car_name");
            car_name = c.getString(car_name_idx);
            old_car_name = c.getString(car_name_idx);

            int note_idx = c.getColumnIndex("note");
            note = c.getString(note_idx);
        }
        c.close();
        editNum.setText(car_num);
        textName.setText(car_name);
        editNote.setText(note);
    }

    @Override
    protected void onDestroy() {
        db.close();
        super.onDestroy();
    }
}
