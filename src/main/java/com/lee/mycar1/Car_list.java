/*
 * Shows every row of car_info sorted by car_num in a multi-select list and lets the user open a
 * car for editing, add one, or delete the checked ones. getDbData rebuilds the cursor and a
 * SiteAdapter on creation and on each resume, and the adapter resets the shared check array to one
 * zero per row. The checkbox click handler writes 1 or 0 into check at the row's position. The
 * delete dialog later walks m_cursor and check by the same index, removing each checked car and
 * its rows in eight related tables keyed by car_name.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class Car_list extends Activity {
    SiteAdapter site_adapter = null;
    Button btnCreate = null;
    /**
     * One flag per cursor row, 1 for checked and 0 otherwise, indexed by cursor position; replaced
     * with a fresh all-zero array each time a SiteAdapter is built.
     */
    int[] check;
    Button btnDel = null;
    /**
     * m_cursor and db are the live list cursor and its handle; getDbData closes and reopens both,
     * and onDestroy closes the last pair.
     */
    Cursor m_cursor;
    SQLiteDatabase db;
    /**
     * The fixed sort order decides row positions, which both check and the item click handler rely
     * on.
     */
    private final String Q_GET_LIST = "SELECT * FROM car_info order by car_num asc";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_main2);
        btnCreate = (Button) findViewById(R.id.btnCreate);
        btnDel = (Button) findViewById(R.id.btnDel);

        btnDel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Car_list.this);
                builder.setMessage("삭제 차량에 대한 정비/주유/운행 자료까지 모두 삭제 됩니다.삭제 하시겠습니까?");
                // This positive button only dismisses the dialog; the deletion runs from the
                // negative button below.
                builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        SQLiteDatabase db = openOrCreateDatabase("MyCar1.db",
                                Context.MODE_PRIVATE, null);

                        // Position i in m_cursor and check[i] refer to the same row because both
                        // come from the same getDbData call; with zero rows the loop does nothing.
                        for (int i = 0; i < m_cursor.getCount(); i++) {
                            if (check[i] == 1) {
                                m_cursor.moveToPosition(i);
                                String del_item = m_cursor.getString(m_cursor.getColumnIndex("car_name"));
                                // Related records hold the car's name rather than its _id, so each
                                // table is cleared by car_name; for a checked car named A, all
                                // nine DELETEs run with A as their argument.
                                String query1 = "DELETE FROM car_info " + " WHERE car_name= ?";
                                String query2 = "DELETE FROM tune_do_info "
                                        + " WHERE car_name= ?";
                                String query3 = "DELETE FROM tune_plan_info "
                                        + " WHERE car_name= ?";
                                String query4 = "DELETE FROM fuel_info "
                                        + " WHERE car_name= ?";
                                String query5 = "DELETE FROM run_info "
                                        + " WHERE car_name= ?";
                                String query6 = "DELETE FROM diary_info "
                                        + " WHERE car_name= ?";
                                String query7 = "DELETE FROM ureasolution_info "
                                        + " WHERE car_name= ?";
                                String query8 = "DELETE FROM electric_info "
                                        + " WHERE car_name= ?";
                                String query9 = "DELETE FROM memo_info "
                                        + " WHERE car_name= ?";
                                Object[] args = new Object[]{del_item};
                                db.execSQL(query1, args);
                                db.execSQL(query2, args);
                                db.execSQL(query3, args);
                                db.execSQL(query4, args);
                                db.execSQL(query5, args);
                                db.execSQL(query6, args);
                                db.execSQL(query7, args);
                                db.execSQL(query8, args);
                                db.execSQL(query9, args);
                            }
                        }
                        // Rebuilding the list here drops the deleted rows and, through the new
                        // adapter, clears every check flag.
                        getDbData();
                    }
                });
                builder.show();
            }
        });

        btnCreate.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Car_list.this, Car_create.class);
                startActivity(intent);
            }
        });

        getDbData();
    }




    // DB에서 데이터를 읽어와 ListView에 보여주는 메소드
    private void getDbData() {
        // The previous list's cursor and handle are let go before new ones are opened.
        if (m_cursor != null) {
            m_cursor.close();
            db.close();
        }
        db = openOrCreateDatabase("MyCar1.db",
                Context.MODE_PRIVATE, null);
        ListView m_List;
        m_List = (ListView) findViewById(R.id.listView);
        m_cursor = db.rawQuery(Q_GET_LIST, null);
        // With no rows the adapter is removed so the list shows empty; check keeps its old
        // contents, but the delete loop reads none of it because the cursor count is zero.
        if (m_cursor.getCount() > 0) {
            site_adapter = new SiteAdapter(this, m_cursor);
            m_List.setAdapter(site_adapter);
            m_List.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            m_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position indexes the same cursor the adapter shows, so moving
                    // there yields that row's _id, passed as the string extra id that Car_edit
                    // parses back to an int.
                    m_cursor.moveToPosition(position);
                    String iid = m_cursor.getString(m_cursor.getColumnIndex("_id"));
                    Intent intent = new Intent(Car_list.this, Car_edit.class);
                    intent.putExtra("id", iid);
                    startActivity(intent);
                }
            });
        } else {
            m_List.setAdapter(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume picks up rows added by Car_create or changed by Car_edit and
        // Car_name_edit once those screens finish.
        getDbData();
    }

    // ListView의 SiteAdapter class
    class SiteAdapter extends CursorAdapter implements View.OnClickListener {
        public SiteAdapter(Context context, Cursor c) {
            super(context, c);
            // Sizing check to the cursor's count ties each flag to one row; any earlier selection
            // is dropped.
            check = new int[c.getCount()];
            for (int i = 0; i < c.getCount(); i++) {
                check[i] = 0;
            }
        }

        public void bindView(View view, Context context, Cursor cursor) {
            Log.d("notepad", " bindView");
            CheckBox check_box = (CheckBox) view.findViewById(R.id.checkstate);
            int position = cursor.getPosition();
            String m_String = String.valueOf(position);
            // The row position is stored as a string tag on its checkbox so onClick can tell which
            // flag to update, since a recycled view may be bound to a different row.
            check_box.setTag(m_String);
            // Restoring the box from check keeps a recycled view from showing another row's
            // checked state.
            check_box.setChecked(check[cursor.getPosition()] == 0 ? false : true);
            check_box.setOnClickListener(this);
            String out_item_name = cursor.getString(cursor
                    .getColumnIndex("car_name"));
            TextView item_name_Text = (TextView) view.findViewById(R.id.item_name);
            item_name_Text.setText(out_item_name);

            String note = cursor.getString(cursor.getColumnIndex("note"));
            TextView item_note_Text = (TextView) view.findViewById(R.id.item_note);
            item_note_Text.setText(note);

        }

        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            Log.d("notepad", " newView");
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_list, parent, false);
            return view;
        }

        /**
         * Called with the clicked checkbox itself as v; its tag gives the position, e.g. tag "2"
         * sets check[2] to 1 when checked and back to 0 when unchecked.
         */
        public void onClick(View v) {
            CheckBox ch = (CheckBox) v.findViewById(R.id.checkstate);
            if (ch.isChecked()) {
                check[Integer.parseInt((String) v.getTag())] = 1;
            } else {
                check[Integer.parseInt((String) v.getTag())] = 0;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the last cursor and database handle opened by getDbData.
        m_cursor.close();
        db.close();
        super.onDestroy();
    }
}
