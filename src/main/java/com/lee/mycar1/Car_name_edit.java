/*
 * Renames one car: loadUserData reads the int extra idd, loads that row's car_name into the field
 * and keeps it as old_car_name. Saving first checks car_info for any row already holding the new
 * name. If there is none, the new name is set on the car_info row by _id and on every row in eight
 * related tables whose car_name still equals old_car_name. The database handle opened in onCreate
 * is shared by both steps.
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
import android.widget.Toast;

public class Car_name_edit extends Activity {
    private int _id = 0;
    Button btnSave = null;
    Button btnCancel = null;

    EditText editName = null;
    SQLiteDatabase db = null;
    String old_car_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_name_edit);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        editName = (EditText) findViewById(R.id.editName);
        db = openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);

        loadUserData();



        btnSave.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                String car_name = editName.getText().toString();
                Cursor c;
                String query = "SELECT * FROM car_info where car_name = ?";
                c = db.rawQuery(query, new String[]{car_name});
                // Any match blocks the rename, including the car's own row, so saving an unchanged
                // name shows the duplicate message and keeps the screen open.
                if (c.getCount() > 0) {
                    Toast.makeText(Car_name_edit.this, R.string.name_check, Toast.LENGTH_SHORT).show();
                } else {
                    String query1 = "UPDATE car_info SET car_name = ?"
                            + " WHERE _id = " + _id;
                    String query2 = "UPDATE tune_do_info SET car_name = ? where car_name=?";
                    String query3 = "UPDATE tune_plan_info SET car_name = ? where car_name=?";
                    String query4 = "UPDATE fuel_info SET car_name = ? where car_name=?";
                    String query5 = "UPDATE run_info SET car_name = ? where car_name=?";
                    String query6 = "UPDATE diary_info SET car_name = ? where car_name=?";
                    String query7 = "UPDATE ureasolution_info SET car_name = ? where car_name=?";
                    String query8 = "UPDATE electric_info SET car_name = ? where car_name=?";
                    String query9 = "UPDATE memo_info SET car_name = ? where car_name=?";
                    // Related tables refer to the car by name, so the old name captured in
                    // loadUserData is needed to find them; renaming A to B runs each of these
                    // UPDATEs with B and then A.
                    Object[] args = new Object[]{car_name, old_car_name};

                    // car_info is matched by _id, so it takes only the new name as its single
                    // argument.
                    db.execSQL(query1, new Object[]{car_name});
                    db.execSQL(query2, args);
                    db.execSQL(query3, args);
                    db.execSQL(query4, args);
                    db.execSQL(query5, args);
                    db.execSQL(query6, args);
                    db.execSQL(query7, args);
                    db.execSQL(query8, args);
                    db.execSQL(query9, args);
                    finish();
                }
                // Runs on both branches because finish() only schedules the close, so the cursor
                // is still released.
                c.close();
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
        _id = myBundle.getInt("idd");



        Cursor c;
        String query="SELECT * FROM car_info WHERE _id = " + _id;

        c = db.rawQuery(query, null);

        String car_name = "";

        if (c.moveToNext()) {
            int car_name_idx = c.getColumnIndex("car_name");
            car_name = c.getString(car_name_idx);
        }
        c.close();
        // If no row matched, old_car_name is empty and the related UPDATEs touch only rows whose
        // car_name is empty.
        old_car_name=car_name;
        editName.setText(car_name);

    }
}
