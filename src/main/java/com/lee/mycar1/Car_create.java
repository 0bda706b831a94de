/*
 * Adds a car from three text fields to car_info unless another row already has the same car_name.
 * The save handler opens the database and queries by name, then either shows the name_check
 * message and stays on the screen, or inserts the values and finishes; the cancel button just
 * finishes.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Car_create extends Activity {
    Button btnSave = null;
    Button btnCancel = null;

    EditText editNum = null;
    EditText editName = null;
    EditText editNote = null;
    private static final String TABLE = "car_info";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_create);

        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        editNum = (EditText) findViewById(R.id.editNum);
        editName = (EditText) findViewById(R.id.editName);
        editNote = (EditText) findViewById(R.id.editNote);

        btnSave.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                SQLiteDatabase db = openOrCreateDatabase("MyCar1.db",
                        Context.MODE_PRIVATE, null);
                String car_num = editNum.getText().toString();
                String car_name = editName.getText().toString();
                String note = editNote.getText().toString();
                Cursor c;
                // car_name is the key by which Car_list deletes and Car_name_edit renames related
                // records, so a duplicate name is refused here.
                String query = "SELECT * FROM car_info where car_name = ?";
                c = db.rawQuery(query, new String[]{car_name});
                if (c.getCount() > 0) {
                    Toast.makeText(Car_create.this, R.string.name_check, Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues values = new ContentValues();
                    values.put("car_num", car_num);
                    values.put("car_name", car_name);
                    values.put("note", note);
                    // insert returns -1 on failure; the error is only logged and the screen still
                    // closes.
                    long id = db.insert(TABLE, null, values);
                    if (id == -1) Log.e(getLocalClassName(), "db insert - error occurred");
                    finish();
                }
                // Reached on both branches, since finish() does not stop this method; the cursor
                // and database opened for this click are closed each time.
                c.close();
                db.close();
            }
        });

        btnCancel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
