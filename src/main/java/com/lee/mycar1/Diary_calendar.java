/*
 * Shows a month grid of diary notes for the car picked in a spinner, with solar and lunar holiday
 * titles from holiday2_info on the day cells. onCreate opens MyCar1.db, creates diary_info and
 * photo_info if sqlite_master lacks them, and fills the spinner from car_info. Each year or month
 * button, each spinner pick and each onResume goes through currentAdapter, which rebuilds dayList
 * and installs a new ScheduleCalendarAdapter. The Calendar field is shared state: currentAdapter
 * moves it and leaves it inside the shown month, and getView and the cell click handler read its
 * year and month afterwards.
 */
package com.lee.mycar1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ssomai.android.scalablelayout.ScalableLayout;
import com.ibm.icu.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.Calendar;

/*
 *
 * 일 스케줄 테이블 만들기
 */

public class Diary_calendar extends Activity implements View.OnClickListener {
    // calendar
    private Calendar calendar;
    /**
     * Gives the lunar month and day of each shown solar day so lunar holidays can be matched; it
     * is set from calendar's millisecond time once per day.
     */
    private ChineseCalendar chinaCal;
    private GridView gridView;
    private ScheduleCalendarAdapter adapter;
    /**
     * One DayVo per grid cell: blank cells (day "") for the weekdays before the 1st, then one per
     * day of the month. The adapter and the click handler both index into it by grid position.
     */
    private ArrayList<DayVo> dayList;
    private TextView currentDate;
    /**
     * Unpadded year.month.day of the launch date, e.g. 2023.3.5, compared in getView to pick
     * today's layout; it is built once in onCreate.
     */
    private String today;

    ArrayAdapter<String> adapter1;
    ArrayList<String> data1;
    Spinner combo1;
    /**
     * Car whose notes are shown; null until the spinner reports a selection. It is passed on to
     * Diary_all_list and Diary_list.
     */
    String car_name = null;

    Button allBtn = null;

    SQLiteDatabase db = null;
    /**
     * Background of the "+N" overflow label in a day cell.
     */
    private final String PM_COLOR = "#FFFFff";

    /**
     * Only the opening of the CREATE statement; checkTableIsCreated appends the ddate, note and
     * car_name columns and the closing parenthesis.
     */
    private static final String Q_CREATE_TABLE = "CREATE TABLE diary_info ("
            + "_id"  + " INTEGER PRIMARY KEY AUTOINCREMENT,";

    /**
     * Only the opening of the CREATE statement; checkTableIsCreated_p appends photo_id, diary_id,
     * note, note2 and the closing parenthesis.
     */
    private static final String Q_CREATE_PHOTO = "CREATE TABLE photo_info ("
            + "_id"  + " INTEGER PRIMARY KEY AUTOINCREMENT,";

    public Activity context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_calendar);

        AdView ad =(AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);

        data1 = new ArrayList<String>();
        adapter1 = new ArrayAdapter<String>(this,R.layout.car_spinner, data1);
        combo1 = (Spinner)findViewById(R.id.searchCar);

        allBtn = (Button) findViewById(R.id.allBtn);
        allBtn.setOnClickListener(new View.OnClickListener()
                                  {
                                      @Override
                                      public void onClick(View v) {
                                          Intent intent = new Intent(Diary_calendar.this, Diary_all_list.class);
                                          // car_name can still be null here if no car has been
                                          // selected.
                                          intent.putExtra("car_name", car_name);
                                          startActivity(intent);
                                      }
                                  }
        );

        // Both table checks must run before currentAdapter queries diary_info and photo_info.
        db = openOrCreateDatabase("MyCar1.db",MODE_PRIVATE,null);
        checkTableIsCreated(db);
        checkTableIsCreated_p(db);

        getCar();

        combo1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> av, View v, int pos,
                                       long id) {

                // Offsets 0, 0 reload the month currently shown, now filtered by the newly picked
                // car.
                car_name = (String) combo1.getSelectedItem();
                currentAdapter(0, 0,car_name);
            }

            @Override
            public void onNothingSelected(AdapterView<?> av) {

            }

        });

        // calendar
        currentDate = (TextView) findViewById(R.id.sCal_dateTextView);

        calendar = Calendar.getInstance();
        chinaCal = new ChineseCalendar();
        gridView = (GridView) findViewById(R.id.sCal_calGrid);
        Button preMButton = (Button) findViewById(R.id.sCal_preMButton);
        Button preYButton = (Button) findViewById(R.id.sCal_preYButton);
        Button nextYButton = (Button) findViewById(R.id.sCal_nextYButton);
        Button nextMButton = (Button) findViewById(R.id.sCal_nextMButton);

        preMButton.setOnClickListener(this);
        preYButton.setOnClickListener(this);
        nextYButton.setOnClickListener(this);
        nextMButton.setOnClickListener(this);

        today = Integer.toString(calendar.get(Calendar.YEAR)) + "."
                + Integer.toString(calendar.get(Calendar.MONTH) + 1) + "."
                + Integer.toString(calendar.get(Calendar.DATE));

        // get calendar
        currentAdapter(0, 0, car_name);
    }

    @Override
    public void onClick(View v) {
        // Year buttons shift by one year and month buttons by one month, each relative to the
        // month currently shown.
        switch (v.getId()) {
            case R.id.sCal_nextYButton:
                currentAdapter(1, 0, car_name);
                break;
            case R.id.sCal_nextMButton:
                currentAdapter(0, 1, car_name);
                break;
            case R.id.sCal_preMButton:
                currentAdapter(0, -1, car_name);
                break;
            case R.id.sCal_preYButton:
                currentAdapter(-1, 0, car_name);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the shown month so notes added, edited or deleted in other screens appear on
        // return.
        currentAdapter(0, 0, car_name);
    }

    /**
     * Builds the grid data for the month offset by y_value years and m_value months from the one
     * shown now: blank leading cells, then one DayVo per day with its diary notes and holiday
     * title, then the header text and a new adapter.
     */
    public void currentAdapter(int y_value, int m_value, String car_name) {

        dayList = new ArrayList<DayVo>();
        // Resetting to day 1 first makes DAY_OF_WEEK below the weekday of the 1st and keeps the
        // month arithmetic from starting on a day such as the 31st.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                1);

        calendar.add(Calendar.YEAR, y_value);
        calendar.add(Calendar.MONTH, m_value);

        String yyyy = String.valueOf(calendar.get(Calendar.YEAR));
        int mm = calendar.get(Calendar.MONTH) + 1;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so dayNum - 1 blank cells go before
        // the 1st; a month starting on Wednesday (4) gets three.
        int dayNum = calendar.get(Calendar.DAY_OF_WEEK);

        ArrayList<ScheduleVo> ssList = new ArrayList<ScheduleVo>();

        for (int i = 1; i < dayNum; i++) {
            DayVo vo = new DayVo();
            vo.setDay("");
            dayList.add(vo);
        }

        // getActualMaximum gives 28 to 31 for the shown month; calendar stays inside that month
        // during the loop, so the bound does not change between passes.
        for (int i = 0; i < calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            DayVo vo = new DayVo();
            int dd = i+1;
            String ddate=null;

            // Builds ddate as zero-padded yyyy.MM.dd, the form stored in diary_info.ddate; year
            // 2023, month 3, day 5 gives 2023.03.05.
            if((mm<10)&&(dd<10))
            {
                ddate = yyyy +".0"+ Integer.toString(mm)+".0"+Integer.toString(dd);
            }
            else	if((mm<10)&&(dd>=10))
            {
                ddate = yyyy +".0"+ Integer.toString(mm)+"."+Integer.toString(dd);
            }
            else	if((mm>=10)&&(dd<10))
            {
                ddate = yyyy +"."+ Integer.toString(mm)+".0"+Integer.toString(dd);
            }
            else	if((mm>=10)&&(dd>=10))
            {
                ddate = yyyy +"."+ Integer.toString(mm)+"."+Integer.toString(dd);
            }

            // 음력 구하기
            int y = Integer.parseInt(ddate.substring(0, 4));
            // The fixed offsets rely on the padded form: characters 5 and 6 are the month, 8 and 9
            // the day; the month is made zero-based again for Calendar.
            int m = Integer.parseInt(ddate.substring(5, 7)) - 1;
            int d = Integer.parseInt(ddate.substring(8, 10));

            // Moves the shared calendar to this day; after the loop it rests on the month's last
            // day, still in the shown month.
            calendar.set(Calendar.YEAR, y);
            calendar.set(Calendar.MONTH, m);
            calendar.set(Calendar.DATE, d);

            chinaCal.setTimeInMillis(calendar.getTimeInMillis());

            // mmdd, e.g. 03.05, is matched against solar holiday rows, which hold month and day
            // without a year.
            String mmdd = ddate.substring(5,10);

            int chinaMM = chinaCal.get(Calendar.MONTH) + 1;
            int chinaDD = chinaCal.get(Calendar.DATE);

            // Padded MM.dd of the lunar date, e.g. lunar month 1 day 15 gives 01.15, the form
            // matched against the lunar holiday rows.
            String chinaDate = "";
            if(chinaMM<10)
            {
                chinaDate = chinaDate+"0"+Integer.toString(chinaMM);
            }
            else
            {
                chinaDate = chinaDate+Integer.toString(chinaMM);
            }
            chinaDate = chinaDate+".";
            if(chinaDD<10)
            {
                chinaDate = chinaDate+"0"+Integer.toString(chinaDD);
            }
            else
            {
                chinaDate = chinaDate+Integer.toString(chinaDD);
            }

            // 음력 구하기 끝

            String Q_GET_LIST = "select aa._id as _id,aa.note as note,bb.cnt as cnt from diary_info aa  LEFT OUTER JOIN (select diary_id as diary_id,count(photo_id) as cnt from photo_info group by diary_id) bb on aa._id=bb.diary_id where aa.car_name=?"
                    + " and aa.ddate=?";
            // Solar holiday rows match when their note is null or equals the shown year, so a row
            // with a year in note shows only in that year.
            String Q_GET_LIST_HOLIDAY1 = "SELECT * FROM holiday2_info where ddate='"+mmdd+"' and cate='양력' and (note is null or note='"+yyyy+"')";
            // Lunar holiday rows are matched on month and day alone, with no year filter.
            String Q_GET_LIST_HOLIDAY2 = "SELECT * FROM holiday2_info where ddate='"+chinaDate+"' and cate='음력'";
            // String.valueOf turns a null car_name into the text "null", so before a car is picked
            // only rows stored with that text match.
            Cursor c = db.rawQuery(Q_GET_LIST, new String[]{String.valueOf(car_name), ddate});

            c.moveToFirst();
            ArrayList<ScheduleVo> sList = new ArrayList<ScheduleVo>();
            while (!c.isAfterLast())
            {
                String note = c.getString(c.getColumnIndex("note"));
                String cnt = c.getString(c.getColumnIndex("cnt"));
                ScheduleVo sss = new ScheduleVo();
                // cnt comes from the LEFT OUTER JOIN with the photo counts per diary_id and is
                // null when the note has no photo_info row; any photo puts a star in front of the
                // note.
                if(cnt != null)
                {
                    sss.setNote("★"+note);
                }
                else
                {
                    sss.setNote(note);
                }
                sList.add(sss);
                c.moveToNext();
            }
            vo.setScheduleList(sList);
            c.close();


            Cursor cc1 = db.rawQuery(Q_GET_LIST_HOLIDAY1, null);
            cc1.moveToFirst();
            // Only the title of the first matching row is kept.
            if(cc1.getCount()>0)
            {
                String hhh = cc1.getString(cc1.getColumnIndex("title"));
                vo.setHoliday(hhh);
            }
            cc1.close();

            // Runs after the solar lookup, so on a day with both a solar and a lunar holiday the
            // lunar title replaces the solar one.
            Cursor cc2 = db.rawQuery(Q_GET_LIST_HOLIDAY2, null);
            cc2.moveToFirst();
            if(cc2.getCount()>0)
            {
                String hhh = cc2.getString(cc2.getColumnIndex("title"));
                vo.setHoliday(hhh);
            }
            cc2.close();

            vo.setDay(String.valueOf(dd));
            dayList.add(vo);
        }

        // 일정 집어 넣기
        ArrayList<DayVo> scheduleList = getSchedule();
        // Each entry from getSchedule is matched to the day cell with the same number; blank
        // leading cells fail parseInt and are skipped.
        for (DayVo schedule : scheduleList) {
            int sDay = Integer.parseInt(schedule.getDay());
            for (DayVo vo : dayList) {
                try {
                    int day = Integer.parseInt(vo.getDay());
                    if (sDay != day) {
                        continue;
                    }
                } catch (NumberFormatException ne) {
                    // blank leading cell, skip it
                    continue;
                }

                vo.setScheduleList(new ArrayList<ScheduleVo>());
                for (int j = 0; j < schedule.getScheduleList().size(); j++) {
                    ScheduleVo svv = schedule.getScheduleList().get(j);
                    ssList.add(svv);
                    vo.setScheduleList(ssList);
                }
            }
        }
        // 일정 집어 넣기 끝

        currentDate.setText(String.valueOf(calendar.get(Calendar.YEAR)) + "."
                + (calendar.get(Calendar.MONTH) + 1));

        // calendar
        adapter = new ScheduleCalendarAdapter();
        // The adapter reads dayList and calendar directly, so both must stay as currentAdapter
        // left them while the grid is shown.
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes dayList, so it counts the blank leading cells too.
                DayVo vo = dayList.get(position);

                // Year and month are read from calendar at click time, which still sits in the
                // shown month.
                String yyyy = Integer.toString(calendar.get(Calendar.YEAR));
                int mm = calendar.get(Calendar.MONTH) + 1;
                String ddd = vo.getDay();
                // Blank leading cells have day "" and only show a toast.
                if(!(ddd.equals("")))
                {
                    int dd = Integer.parseInt(ddd);
                    String dday="";


                    // Same padded yyyy.MM.dd form as ddate above, so Diary_list gets the date as
                    // diary_info stores it.
                    if((mm<10)&&(dd<10))
                    {
                        dday = yyyy +".0"+ Integer.toString(mm)+".0"+Integer.toString(dd);
                    }
                    else	if((mm<10)&&(dd>=10))
                    {
                        dday = yyyy +".0"+ Integer.toString(mm)+"."+Integer.toString(dd);
                    }
                    else	if((mm>=10)&&(dd<10))
                    {
                        dday = yyyy +"."+ Integer.toString(mm)+".0"+Integer.toString(dd);
                    }
                    else	if((mm>=10)&&(dd>=10))
                    {
                        dday = yyyy +"."+ Integer.toString(mm)+"."+Integer.toString(dd);
                    }

                    Intent intent = new Intent(Diary_calendar.this, Diary_list.class);
                    intent.putExtra("dday",dday);
                    intent.putExtra("car_name", car_name);
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(Diary_calendar.this, R.string.day_no, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    private ArrayList<DayVo> getSchedule() {
        // TODO 스케줄을 가져오도록 한다.
        ArrayList<DayVo> list = new ArrayList<DayVo>();

        return list;
    }


    /**
     * Grid adapter over dayList; each cell is an inflated layout with a ScalableLayout appended,
     * holding the day label at the top and up to four note rows below it.
     */
    public class ScheduleCalendarAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Taken from the enclosing activity when the adapter is created.
         */
        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return dayList.size();
        }

        @Override
        public Object getItem(int i) {
            return dayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("RtlHardcoded")
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            DayVo vo = dayList.get(position);
            ViewHolder holder;
            // today is unpadded (2023.3.5), and so is this string, so the comparison works
            // without zero padding. A recycled cell of the other kind is inflated anew.
            boolean isToday = today.equals(calendar.get(Calendar.YEAR) + "."
                    + (calendar.get(Calendar.MONTH) + 1) + "." + vo.getDay());
            if (convertView == null || ((ViewHolder) convertView.getTag()).today != isToday) {
                if (isToday) {
                    convertView = inflater.inflate(R.layout.schedule_layout2,
                            viewGroup, false);

                } else {
                    convertView = inflater.inflate(R.layout.schedule_layout,
                            viewGroup, false);
                }

                Context ctx = convertView.getContext();
                // A canvas of 100 by 125 scaled units: the top 25 units hold the day label and
                // four 25-unit rows below hold notes.
                ScalableLayout scalableLayout = new ScalableLayout(ctx, 100, 125);

                TextView dayTv = new TextView(ctx);
                dayTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                scalableLayout.addView(dayTv, 0, 0, 100, 25);
                scalableLayout.setScale_TextSize(dayTv, 21);
                ((LinearLayout) convertView).addView(scalableLayout);

                holder = new ViewHolder();
                holder.day = dayTv;
                holder.today = isToday;

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.day.setText(vo.getDay());
            holder.day.setTextColor(Color.BLACK);

            if (vo.getDay().equals("")) {
                convertView.setClickable(false);
            }

            // The leading blanks put the 1st under its weekday, so position % 7 is the column from
            // Sunday: 6 (SAT) turns blue and 0 (SUN) red.
            if (position % 7 == DayOfTheWeek.SAT.ordinal()) {
                holder.day.setTextColor(Color.parseColor("#2E64FE"));
            } else if (position % 7 == DayOfTheWeek.SUN.ordinal()) {
                holder.day.setTextColor(Color.RED);
            }

            // A holiday overrides the weekday colour and appends its title, e.g. 5(title).
            if (vo.getHoliday() != null) {
                holder.day.setTextColor(Color.RED);
                holder.day.setText(vo.getDay() + "(" + vo.getHoliday() + ")");
            }

            // 날짜 표시창 끝

            // 일정 표시창
            // Child 1 is the ScalableLayout added above, assuming the inflated layout holds
            // exactly one child of its own. Notes of the day a recycled cell showed go first.
            ScalableLayout scalableLayout = (ScalableLayout) ((LinearLayout) convertView)
                    .getChildAt(1);
            scalableLayout.removeViews(1, scalableLayout.getChildCount() - 1);
            if (vo.getScheduleList() != null) {

                int scheduleCnt = vo.getScheduleList().size();

                // Notes k = 0 to 2 fill rows at y 25, 50 and 75; at k == 3 a "+N" label goes at y
                // 100 and the loop stops, so 5 notes show three rows and "+2".
                for (int k = 0; k < scheduleCnt; k++) {
                    ScheduleVo sv = vo.getScheduleList().get(k);
                    TextView scheduleTv = new TextView(convertView.getContext());
                    scheduleTv.setGravity(Gravity.CENTER_VERTICAL);
                    if (k == 3) {
                        scalableLayout.addView(scheduleTv, 0, 100, 100, 25);
                        scalableLayout.setScale_TextSize(scheduleTv, 18);
                        scheduleTv.setBackgroundColor(Color.parseColor(PM_COLOR));
                        scheduleTv.setTextColor(Color.RED);
                        scheduleTv.setText("+" + String.valueOf(scheduleCnt - 3));
                        break;
                    }
                    scheduleTv.setTextColor(Color.BLUE);
                    scheduleTv.setSingleLine();
                    scalableLayout.addView(scheduleTv, 0, k * 25 + 25, 100, 25);
                    scalableLayout.setScale_TextSize(scheduleTv, 22);
                    // The row tint changes with the index: k = 0 gives rgb(240, 255, 200) and k =
                    // 1 gives rgb(245, 225, 230).
                    scheduleTv.setBackgroundColor(Color.rgb(k * 5 + 240, k * (-30) + 255, k * 30 + 200));
                    scheduleTv.setText(sv.getNote());
                }
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
        }

        /**
         * today records which layout the cell was inflated from, checked before a recycled view is
         * reused.
         */
        private class ViewHolder {
            public TextView day;
            public boolean today;
        }
    }

    /**
     * Counts sqlite_master entries named diary_info and creates the table with _id, ddate, note
     * and car_name only when the count is 0, so existing rows survive later launches.
     */
    private void checkTableIsCreated(SQLiteDatabase db){
        //체크 하는 코드

        Cursor mc = db.query("sqlite_master", new String[]{"count(*)"}, "name=?", new String[]{"diary_info"} , null,null,null);

        int cnt=0;
        mc.moveToFirst();
        while (!mc.isAfterLast())
        {
            cnt= mc.getInt(0);

            mc.moveToNext();
        }
        mc.close();

        if(cnt==0)
            db.execSQL(Q_CREATE_TABLE
                    + "ddate TEXT,"
                    + "note TEXT,"
                    + "car_name TEXT);");
    }

    /**
     * Creates photo_info only when sqlite_master has no entry of that name; its diary_id is what
     * the calendar query groups photos by and joins to diary_info._id.
     */
    private void checkTableIsCreated_p(SQLiteDatabase db){
        //체크 테이블 생성 만들기
        Cursor kc = db.query("sqlite_master", new String[]{"count(*)"}, "name=?", new String[]{"photo_info"} , null,null,null);

        int cnt=0;
        kc.moveToFirst();
        while (!kc.isAfterLast())
        {
            cnt= kc.getInt(0);

            kc.moveToNext();
        }
        kc.close();

        if(cnt==0)
            db.execSQL(Q_CREATE_PHOTO
                    + "photo_id TEXT,"
                    + "diary_id INTEGER,"
                    + "note TEXT,"
                    + "note2 TEXT);");
    }

    /**
     * Fills the spinner's list with the car_name column of car_info ordered by car_num; it needs
     * db open and car_info present.
     */
    private void getCar()
    {
        String Q_GET_CAR = "SELECT * FROM car_info order by car_num asc";
        Cursor mCursor = db.rawQuery(Q_GET_CAR, null);

        mCursor.moveToFirst();

        while(!mCursor.isAfterLast()) {
            String note = mCursor.getString(mCursor.getColumnIndex("car_name"));
            data1.add(note);
            mCursor.moveToNext();
        }
        mCursor.close();

        // The adapter is attached to the spinner only after the list is filled.
        adapter1.notifyDataSetChanged();
        combo1.setAdapter(adapter1);

    }

    /**
     * Only the ordinals of SUN and SAT are used, as grid columns 0 and 6.
     */
    private enum DayOfTheWeek {
        SUN,
        MON,
        TUE,
        WED,
        THU,
        FRI,
        SAT
    }

}
