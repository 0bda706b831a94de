/*
 * Adds a card to card_info from a name and a note, using the card_edit layout. Each save click
 * opens the database, inserts the two values, closes it and finishes; no check against existing
 * names is made.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class Card_create extends Activity {
    Button btnSave = null;
    Button btnCancel = null;

    EditText editName = null;
    EditText editNote = null;
    private static final String TABLE = "card_info";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_edit);

        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        editName = (EditText) findViewById(R.id.editName);
        editNote = (EditText) findViewById(R.id.editNote);

        btnSave.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // A handle is opened per click and closed before finish, so none is held between
                // clicks.
                SQLiteDatabase db = openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);

                String card_name = editName.getText().toString();
                String note = editNote.getText().toString();

                ContentValues values = new ContentValues();
                values.put("card_name", card_name);
                values.put("note", note);
                // insert returns -1 on failure; that only produces a log line, and the screen
                // finishes either way.
                long id = db.insert(TABLE, null, values);
                if (id == -1) Log.e(getLocalClassName(), "db insert - error occurred");
                db.close();

                finish();
            }
        });

        btnCancel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Cancel closes the screen without touching the database.
                finish();
            }
        });
    }
}
