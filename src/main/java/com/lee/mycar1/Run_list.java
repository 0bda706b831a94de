/*
 * Lists run_info entries for the car chosen in a spinner and the year on screen, in ascending or
 * descending date order. The spinner is filled from car_info, and each selection, radio change,
 * year step or resume reruns getDbData with the current car_name, year and sel. Other buttons open
 * further activities with the selected car, or copy dated mileage rows from tune_do_info into
 * run_info. Tapping a row opens Run_edit with that row's _id. The run_info table is created on
 * first use, and a single database handle serves the whole activity.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;

public class Run_list extends Activity {

    private static final String TABLE = "run_info";
    /**
     * Schema of run_info. mile holds the number and s_mile the display text shown in the list.
     * ddate is text whose yyyy-MM-dd shape makes text order match date order.
     */
    private static final String Q_CREATE_TABLE = "CREATE TABLE "+TABLE
            +" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            +"ddate TEXT,"
            +"mile integer,"
            +"s_mile TEXT,"
            +"car_name TEXT,"
            +"note TEXT"
            +");";

    Button btnCreate = null;
    Button btnMile = null;
    Button btnReg = null;
    Button btnCal = null;
    SQLiteDatabase db = null;

    TextView today;
    Spinner combo1;
    ArrayList<String> data1;
    ArrayAdapter<String> adapter1;

    int year;
    String car_name;
    /**
     * "ddate_a" selects ascending order in getDbData, and any other value gives descending.
     */
    String sel = "ddate_a";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.run_main);

        AdView ad = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);

        today = (TextView) findViewById(R.id.today);
        // The year that is both shown and used as a filter. The previous and next buttons move it
        // by one.
        year = Calendar.getInstance().get(Calendar.YEAR);
        data1 = new ArrayList<String>();
        adapter1 = new ArrayAdapter<String>(this, R.layout.car_spinner, data1);
        combo1 = (Spinner) findViewById(R.id.searchCar);
        db = openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);

        // run_info must exist before any query against it. getCar reads car_info, which this class
        // does not create.
        checkTableIsCreated(db);
        getCar();

        combo1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
                // car_name is set only here. Every query and every intent extra in this activity
                // reads it.
                car_name = (String) combo1.getSelectedItem();
                getDbData(year, car_name, sel);
            }
            @Override
            public void onNothingSelected(AdapterView<?> av) {
            }
        });


        RadioGroup rg = (RadioGroup)findViewById(R.id.radioGroup1);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {

                // Two separate ifs. A checked id other than the two radios leaves sel and the list
                // unchanged.
                if(checkedId==R.id.radio1) {
                    sel = "ddate_a";
                    getDbData(year, car_name, sel);
                }
                if(checkedId==R.id.radio2) {
                    sel = "ddate_d";
                    getDbData(year, car_name, sel);
                }
            }
        });

        // This first load runs before the spinner reports a selection, so car_name is still null.
        fillDate(year, car_name);
        getDbData(year, car_name, sel);

        btnCal = (Button) findViewById(R.id.btnCal);
        btnCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Run_list.this, Run_calendar.class);
                // Each launched activity gets the currently selected car, which is null if the
                // spinner never reported a selection.
                intent.putExtra("car_name", car_name);
                startActivity(intent);
            }
        });


        btnCreate = (Button) findViewById(R.id.btnCreate);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Run_list.this, Run_create.class);
                intent.putExtra("car_name", car_name);
                startActivity(intent);
            }
        });

        btnMile = (Button) findViewById(R.id.btnMile);
        btnMile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Run_list.this, Run_count.class);
                intent.putExtra("car_name", car_name);
                startActivity(intent);
            }
        });

        btnReg = (Button) findViewById(R.id.btnReg);
        btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // copies maintenance dates and mileage into the run list when not yet present
                final String Q_GET_LIST = "SELECT ddate,mile,s_mile,car_name"
                        +" FROM tune_do_info where car_name=?"
                        +" order by ddate asc";
                // String.valueOf turns a null car_name into the text "null".
                Cursor m_cursor = db.rawQuery(Q_GET_LIST, new String[]{String.valueOf(car_name)});

                while(m_cursor.moveToNext()) {
                    String ddd = m_cursor.getString(m_cursor.getColumnIndex("ddate"));
                    String mile = m_cursor.getString(m_cursor.getColumnIndex("mile"));
                    String s_mile  = m_cursor.getString(m_cursor.getColumnIndex("s_mile"));
                    String car_name = m_cursor.getString(m_cursor.getColumnIndex("car_name"));
                    // A dotted date such as "yyyy.03.07" becomes "yyyy-03-07", the shape the
                    // existence check and the list filter compare against.
                    final String ddate = ddd.replace(".", "-");

                    String query = "SELECT * FROM run_info where ddate=? and car_name=?";
                    Cursor iCursor = db.rawQuery(query, new String[]{ddate, String.valueOf(car_name)});
                    // A row is added only if no run_info row has the same date and car, so
                    // repeated taps do not duplicate entries. The match ignores mileage.
                    if (iCursor.getCount() < 1) {
                        ContentValues values = new ContentValues();
                        values.put("ddate", ddate);
                        // mile is put as a String. SQLite's integer affinity on the mile column
                        // stores numeric text as an integer.
                        values.put("mile", mile);
                        values.put("s_mile", s_mile);
                        values.put("car_name", car_name);
                        long ret = db.insert(TABLE, null, values);
                        // insert returns -1 on failure. The failure is only logged and the loop
                        // goes on with the next row.
                        if (ret == -1) {
                            Log.e(getLocalClassName(), "db insert - error occurred");
                        }
                    }
                    iCursor.close();
                }
                m_cursor.close();

                // The car_name declared inside the loop is out of scope here, so this uses the
                // field.
                getDbData(year, car_name, sel);

            }
        });


        Button btnPre = (Button) findViewById(R.id.pre);
        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                year--;
                fillDate(year, car_name);
                getDbData(year, car_name, sel);
            }
        });

        Button btnNext = (Button) findViewById(R.id.next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                year++;
                fillDate(year, car_name);
                getDbData(year, car_name, sel);
            }
        });
    }


    private void fillDate(int year, String car_name) {
        today.setText(year+"년");
    }


    /**
     * Builds a cursor of the car's rows whose ddate starts with the four-digit year, sorted by
     * ddate in the direction sel names. That cursor then replaces the ListView's adapter.
     */
    private void getDbData(int year, String car_name, String sel){

        final String yyyy = Integer.toString(year);
        String Q_GET_LIST = "";

        if (sel.equals("ddate_a")) {
            Q_GET_LIST = "SELECT * FROM "+TABLE
                    +" WHERE car_name=?"
                    +" and ddate like ?"
                    +" order by ddate asc";
        } else {
            Q_GET_LIST = "SELECT * FROM "+TABLE
                    +" WHERE car_name=?"
                    +" and ddate like ?"
                    +" order by ddate desc";
        }

        // car_name is still null until a car has been selected
        Cursor mCursor = db.rawQuery(Q_GET_LIST, new String[]{String.valueOf(car_name), yyyy + "%"});
        mCursor.moveToFirst();

        // Columns are mapped in order onto R.id.ddate, R.id.s_mile and R.id.note in the run_list
        // row layout.
        String[] from = {"ddate", "s_mile", "note"};

        ListView listView = (ListView) findViewById(R.id.run_list);
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(
                listView.getContext(),
                R.layout.run_list,
                mCursor,
                from,
                new int[]{R.id.ddate, R.id.s_mile, R.id.note}
        );

        // The previous list's cursor is closed before its adapter is replaced.
        if (listView.getAdapter() != null) {
            ((SimpleCursorAdapter) listView.getAdapter()).getCursor().close();
        }
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(Run_list.this, Run_edit.class);
                // SimpleCursorAdapter reports the _id column as the row id, and SELECT * includes
                // it, so this is the run_info key that Run_edit parses.
                intent.putExtra("id", Long.toString(id));
                startActivity(intent);
            }
        });
    }


    /**
     * count(*) over sqlite_master returns one row, which the loop reads. CREATE TABLE runs only
     * when the count is 0, so a later launch does not fail on an existing table.
     */
    private void checkTableIsCreated(SQLiteDatabase db) {

        Cursor c = db.query("sqlite_master",
                new String[]{"count(*)"},
                "name=?",
                new String[]{TABLE},
                null,
                null,
                null);

        int cnt = 0;
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            cnt = c.getInt(0);
        }

        c.close();

        if (cnt == 0) {
            db.execSQL(Q_CREATE_TABLE);
        }
    }


    /**
     * Fills the spinner with every car_name from car_info, ordered by car_num. With no cars the
     * spinner is empty and car_name stays null.
     */
    private void getCar() {
        final String Q_GET_CAR = "SELECT * FROM car_info order by car_num asc";

        Cursor mCursor = db.rawQuery(Q_GET_CAR, null);
        mCursor.moveToFirst();

        while (!mCursor.isAfterLast()) {
            data1.add(mCursor.getString(mCursor.getColumnIndex("car_name")));
            mCursor.moveToNext();
        }
        mCursor.close();

        adapter1.notifyDataSetChanged();
        // Once the spinner has items, it reports its first item through onItemSelected, which sets
        // car_name and loads the list.
        combo1.setAdapter(adapter1);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after returning from Run_edit or Run_create so that edits, deletes and new rows
        // appear.
        fillDate(year, car_name);
        getDbData(year, car_name, sel);
    }

    @Override
    protected void onDestroy() {
        // Closes the handle shared by all the handlers above.
        db.close();
        super.onDestroy();
    }

}
