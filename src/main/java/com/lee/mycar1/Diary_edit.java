/*
 * Edits or deletes one diary_info row whose _id arrives as the string extra "id". onCreate opens
 * MyCar1.db, which stays open for the button handlers and is closed in onDestroy, then
 * loadUserData fills the car, date and note fields from that row. Save writes only the note, and
 * delete runs only after a confirmation dialog.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Diary_edit  extends Activity {
    TextView textCar;
    TextView textDate;
    /**
     * Set by loadUserData in onCreate before any button can be pressed; both the update and the
     * delete target this id.
     */
    private int _id = 0;
    Button btnDel = null;
    Button btnSave = null;
    Button btnCancel = null;
    EditText editNote = null;

    SQLiteDatabase db = null;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_edit);

        btnDel = (Button)findViewById(R.id.btnDel);
        btnSave = (Button)findViewById(R.id.btnSave);
        btnCancel = (Button)findViewById(R.id.btnCancel);

        textCar = (TextView)findViewById(R.id.textCar);
        textDate = (TextView)findViewById(R.id.textDate);
        editNote = (EditText)findViewById(R.id.editNote);

        db = openOrCreateDatabase("MyCar1.db",MODE_PRIVATE,null);

        loadUserData();

        btnCancel.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {
                finish();
            }
        });

        btnSave.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {
                String note = editNote.getText().toString();
                // Only note is written; car and date are not written back.
                String query = "UPDATE diary_info SET note = ? WHERE _id = " + _id ;
                db.execSQL(query, new Object[]{note});
                finish();
            }
        });

        btnDel.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Diary_edit.this);
                builder.setMessage("삭제 하시겠습니까?");
                // The positive button labelled 취소 only dismisses the dialog; the delete runs from
                // the negative button labelled 확인.
                builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String query = "DELETE FROM diary_info WHERE _id= " + _id ;
                        db.execSQL(query);
                        finish();
                    }
                });
                builder.show();
            }
        });
    }

    private void loadUserData() {
        // getExtras() returns null when the intent has no extras, and Integer.parseInt throws when
        // the extra is not a decimal number.
        String id = getIntent().getExtras().getString("id");
        this._id = Integer.parseInt(id);
        String query = "SELECT * FROM diary_info WHERE _id = " + _id;
        Cursor c = db.rawQuery(query, null);
        String car_name = "";
        String ddate = "";
        String note = "";
        // If no row has this id, all three fields are set to empty strings.
        if (c.moveToNext()) {
            int car_name_idx = c.getColumnIndex("car_name");
            car_name = c.getString(car_name_idx);
            int ddate_idx = c.getColumnIndex("ddate");
            ddate = c.getString(ddate_idx);
            int note_idx = c.getColumnIndex("note");
            note = c.getString(note_idx);
        }
        c.close();
        textCar.setText(car_name);
        textDate.setText(ddate);
        editNote.setText(note);
    }

    @Override
    protected void onDestroy() {
        // Closes the connection opened in onCreate that the save and delete handlers share.
        db.close();
        super.onDestroy();
    }
}
