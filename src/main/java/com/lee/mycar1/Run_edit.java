/*
 * Shows one run_info row for editing and lets the user save or delete it. loadUserData reads the
 * row whose _id comes from the "id" intent extra and fills the views. The date is picked in a
 * dialog that lists one month as a grid of day cells. Save runs an UPDATE and delete runs a DELETE
 * after a confirm dialog, and both then finish the activity. One database handle is opened in
 * onCreate, shared by every handler and closed in onDestroy.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Run_edit extends Activity {

    /**
     * Row key parsed in loadUserData. The UPDATE and DELETE both target this value, and
     * loadUserData runs in onCreate before any click listener is attached.
     */
    private int _id = 0;

    Button btnChoiceDate = null;
    Button btnCancel = null;
    Button btnSave = null;
    Button btnDel = null;
    TextView textCar = null;
    TextView textDate = null;
    EditText editMile = null;
    EditText editNote = null;
    SQLiteDatabase db = null;

    /**
     * The fields from here down hold the date dialog's state and are rebuilt on each
     * DialogSelectDate call. mon (1..12) and year track the month on screen and are shared by the
     * previous and next handlers.
     */
    Dialog dlg1;
    TextView today1;
    ArrayList<String> mItems1;
    ArrayAdapter<String> adapter1;
    GridView gird1;
    int mon;
    int year;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.run_edit2);

        btnChoiceDate = (Button) findViewById(R.id.choiceDateBtn);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnDel = (Button) findViewById(R.id.btnDel);
        textCar = (TextView) findViewById(R.id.viewCar);
        textDate = (TextView) findViewById(R.id.textDate);
        editMile = (EditText) findViewById(R.id.editMile);
        editNote = (EditText) findViewById(R.id.editNote);

        // loadUserData queries through this handle, so the database has to be opened before it is
        // called.
        db = openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
        loadUserData();


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        btnChoiceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DialogSelectDate();
            }
        });


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String ddate = textDate.getText().toString();
                // An empty field stays 0; grouping commas throw NumberFormatException, so the
                // entry must be plain digits.
                String ss_mile = editMile.getText().toString();
                int mile = ss_mile.equals("") ? 0 : Integer.parseInt(ss_mile);
                // The format uses the space flag and the grouping flag, so 12345 becomes " 12,345"
                // (a leading space, then a separator that depends on the locale). This text is
                // what the list shows, while mile keeps the number.
                String s_mile = String.format("%, d", mile);
                String note = editNote.getText().toString();

                // _id is an int and is joined into the text. The other four values are bound to
                // the ? placeholders in array order: ddate, mile, s_mile, note.
                final String UPDATE_USER = "UPDATE "
                        +"run_info SET ddate = ?, mile = ?,"
                        +" s_mile = ?, note = ?"
                        +" WHERE _id = " + _id;

                db.execSQL(UPDATE_USER, new Object[]{ddate, mile, s_mile, note});

                // Run_list requeries in onResume, so the updated row shows once this activity
                // closes.
                finish();
            }
        });


        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(Run_edit.this);
                builder1.setMessage("삭제 하시겠습니까?");
                // The positive button only dismisses the dialog. The delete is wired to the
                // negative button below.
                builder1.setPositiveButton("취소",
                        new DialogInterface.OnClickListener(){
                            public void onClick(
                                    DialogInterface dialog, int which){
                                dialog.cancel();
                            }
                        }
                );

                builder1.setNegativeButton("확인",
                        new DialogInterface.OnClickListener(){
                            public void onClick(
                                    DialogInterface dialog, int which){

                                final String DELETE_USER = "DELETE FROM "
                                        +"run_info WHERE _id= " + _id;
                                // Removes the row without any further check, then returns to the
                                // list, which reloads in onResume.
                                db.execSQL(DELETE_USER);

                                finish();
                            }
                        }
                );
                builder1.show();
            }
        });
    }


    private void loadUserData(){
        // Run_list puts Long.toString of the tapped row's id here. Integer.parseInt throws
        // NumberFormatException if the text is not a plain integer.
        String id = getIntent().getExtras().getString("id");

        _id = Integer.parseInt(id);

        String car_name = "";
        String ddate = "";
        String s_mile = "";
        String note = "";

        final String FIND_USER = "SELECT * FROM run_info WHERE _id = " + _id;
        Cursor c = db.rawQuery(FIND_USER, null);
        // _id is the primary key, so at most one row matches. With no match, all four views
        // receive empty strings.
        if (c.moveToNext()){
            int car_name_idx = c.getColumnIndex("car_name");
            car_name = c.getString(car_name_idx);

            int ddate_idx = c.getColumnIndex("ddate");
            ddate = c.getString(ddate_idx);

            // This reads the raw integer "mile" column, not the formatted s_mile. That puts plain
            // digits in editMile, which the save handler's parseInt accepts.
            int s_mile_idx = c.getColumnIndex("mile");
            s_mile = c.getString(s_mile_idx);

            int note_idx = c.getColumnIndex("note");
            note = c.getString(note_idx);

        }
        c.close();

        textCar.setText(car_name);
        textDate.setText(ddate);
        editMile.setText(s_mile);
        editNote.setText(note);
    }


    public void DialogSelectDate() {

        // A new dialog is built on every call, so it always opens on the current month rather than
        // the last one browsed.
        dlg1 = new Dialog(this);
        dlg1.setContentView(R.layout.diary_cal_main);
        dlg1.setTitle("날짜 선택");
        dlg1.show();

        today1 = (TextView) dlg1.findViewById(R.id.today);
        mItems1 = new ArrayList<String>();
        adapter1 = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, mItems1);
        gird1 = (GridView) dlg1.findViewById(R.id.grid1);
        gird1.setAdapter(adapter1);

        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and adding 1 gives the 1..12 range that fillDate1 and the
        // wrap checks expect.
        mon = cal.get(Calendar.MONTH) + 1;

        fillDate1(year, mon);

        Button btnPre = (Button) dlg1.findViewById(R.id.pre);
        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mon--;
                // Going back from January drops mon to 0, which becomes December of the previous
                // year.
                if (mon <= 0) {
                    year--;
                    mon = 12;
                }
                fillDate1(year, mon);
            }
        });


        Button btnNext = (Button) dlg1.findViewById(R.id.next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mon++;
                // Going forward from December raises mon to 13, which becomes January of the next
                // year.
                if (mon > 12) {
                    mon = 1;
                    year++;
                }
                fillDate1(year, mon);
            }
        });

    }


    /**
     * Rebuilds mItems1 as blank cells followed by the day numbers of the given month. It then
     * rebinds the grid's tap handler to that month. The parameters shadow the year and mon fields.
     */
    public void fillDate1(final int year, final int mon) {

        mItems1.clear();

        today1.setText(year + "." + mon);

        // The deprecated Date constructor takes the year minus 1900 and a zero-based month. getDay
        // gives the weekday with Sunday as 0, so a month that starts on a Wednesday gets 3 blank
        // cells before "1".
        Date current = new Date(year - 1900, mon - 1, 1);
        int n = current.getDay();

        for (int i = 0; i < n; i++) {
            mItems1.add("");
        }

        // day 32 rolls into the next month, so the overflow gives the month length
        current.setDate(32);
        // For April, day 32 becomes May 2, so last = 32 - 2 = 30. For a 28-day February, it
        // becomes March 4, so last = 28.
        int last = 32 - current.getDate();

        for (int i = 1; i <= last; i++) {
            mItems1.add(i+"");
        }

        adapter1.notifyDataSetChanged();

        // These final copies are captured by the listener. Because the listener is replaced on
        // every fill, a tap always uses the month currently on screen.
        final int yyear = year;
        final int mmon = mon;

        gird1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // position indexes mItems1 directly. The leading cells hold "" and show a toast
                // instead of setting a date.
                String sdd = mItems1.get(position);
                if (!sdd.equals("")) {

                    int sday = Integer.parseInt(sdd);

                    // The four branches pad month and day to two digits each. Month 3 and day 7
                    // end in "-03-07", and month 11 and day 25 end in "-11-25". Run_list's LIKE
                    // year filter and text ORDER BY depend on this fixed yyyy-MM-dd shape.
                    if(mmon < 10 && sday < 10) {
                        textDate.setText(Integer.toString(yyear) + "-0" + Integer.toString(mmon)
                                + "-0" + Integer.toString(sday));
                    } else if (mmon < 10 && sday >= 10 ) {
                        textDate.setText(Integer.toString(yyear) + "-0" + Integer.toString(mmon)
                                + "-" + Integer.toString(sday));
                    } else if (mmon >= 10 && sday < 10 ) {
                        textDate.setText(Integer.toString(yyear) + "-" + Integer.toString(mmon)
                                + "-0" + Integer.toString(sday));
                    } else if (mmon >= 10 && sday >= 10 ) {
                        textDate.setText(Integer.toString(yyear) + "-" + Integer.toString(mmon)
                                + "-" + Integer.toString(sday));
                    }
                    // The dialog closes only after a real day is chosen. A blank cell leaves it
                    // open.
                    dlg1.dismiss();
                } else {
                    Toast.makeText(Run_edit.this, R.string.day_no,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the handle opened in onCreate before the activity goes away.
        db.close();
        super.onDestroy();
    }

}
