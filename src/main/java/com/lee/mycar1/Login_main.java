/*
 * Runs at launch as a screen with no layout. It opens MyCar1.db, makes sure ten named tables
 * exist, closes the database, then starts Main and finishes itself. Each check method asks
 * sqlite_master how many schema entries carry its table name. When the answer is zero it runs that
 * table's CREATE string, and for some tables it then runs fixed seed inserts. Seeding happens only
 * in that same branch, so this class never reseeds a table that already exists, even if its rows
 * were later deleted.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

/**
 * Never calls setContentView, so nothing is drawn. All the database work in onCreate runs on the
 * main thread before Main is started.
 */
public class Login_main extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The whole setup and the hand-off to Main finish before onCreate returns.
        loginApp();
    }

    private void loginApp (){

        // Every launch opens the same file and checks each table by name, then closes it; no
        // schema version is tracked, so adding a column to an existing CREATE string has no effect
        // on devices where the table already exists.
        SQLiteDatabase db = openOrCreateDatabase("MyCar1.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);

        // The order of these calls carries no dependency between tables, because none of the
        // CREATE strings declares a foreign key or refers to another table.
        checkTableIsCreated_tune(db);
        checkTableIsCreated_tuneplan(db);
        checkTableIsCreated_fuel(db);
        checkTableIsCreated_card(db);
        checkTableIsCreated_car(db);
        checkTableIsCreated_item(db);
        checkTableIsCreated_holiday(db);
        checkTableIsCreated_plan(db);
        checkTableIsCreated_photo(db);
        checkTableIsCreated_menu(db);
        // The handle is local and is closed here, so any later screen that reads these tables has
        // to open the database again itself.
        db.close();

        Intent it = new Intent(this, Main.class);
        startActivity(it);
        // Finishing here takes this activity off the back stack, so pressing back in Main does not
        // return to this blank screen.
        finish();

    }  // end loginApp

    /**
     * All ten check methods share this pattern. An aggregate count(*) query always yields exactly
     * one row, so the loop runs once and leaves cnt at the number of sqlite_master entries with
     * that name. The filter is on name only, not on type, so an index or view with the same name
     * would also count and block the CREATE.
     */
    private void checkTableIsCreated_tune(SQLiteDatabase db){
        Cursor c = db.query("sqlite_master", new String[]{"count(*)"}, "name=?", new String[]{"tune_do_info"}, null, null, null);

        int cnt =0;
        for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            cnt = c.getInt(0);
        }
        c.close();

        // A failing CREATE throws out of this method, and from there out of onCreate, so the
        // hand-off to Main is not reached.
        if (cnt == 0) {
            db.execSQL(Q_CREATE_TUNE);
        }

    }

    /**
     * The mile and amount columns each have a matching TEXT column (s_mile, s_amount). This class
     * writes no rows to this table, so it does nothing to keep each pair in step.
     */
    private static final String Q_CREATE_TUNE = "CREATE TABLE tune_do_info (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "ddate TEXT," +
            "item TEXT," +
            "mile integer," +
            "s_mile TEXT," +
            "amount integer," +
            "s_amount TEXT," +
            "cards TEXT," +
            "place TEXT," +
            "car_name TEXT," +
            "note TEXT" +
            ");";


    /**
     * Created empty, with no seed rows.
     */
    private void checkTableIsCreated_tuneplan(SQLiteDatabase db){
        Cursor c = db.query("sqlite_master", new String[]{"count(*)"}, "name=?", new String[]{"tune_plan_info"}, null, null, null);

        int cnt =0;
        for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            cnt = c.getInt(0);
        }
        c.close();

        if (cnt == 0) {
            db.execSQL(Q_CREATE_TUNEPLAN);
        }

    }

    private static final String Q_CREATE_TUNEPLAN = "CREATE TABLE tune_plan_info (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "ddate TEXT," +
            "item TEXT," +
            "car_name TEXT," +
            "note TEXT" +
            ");";

    /**
     * On a fresh table with AUTOINCREMENT, the seven inserts below get _id values 1 through 7 in
     * the order they run. For example, Q_INSERT_01 becomes _id 1 and Q_INSERT_025 becomes _id 7.
     */
    private void checkTableIsCreated_item(SQLiteDatabase db){
        Cursor c = db.query("sqlite_master", new String[]{"count(*)"}, "name=?", new String[]{"tune_item_info"}, null, null, null);

        int cnt =0;
        for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            cnt = c.getInt(0);
        }
        c.close();

        // No transaction wraps the CREATE and the inserts. If one insert throws, the table keeps
        // only the rows added so far. Later launches then find the table and skip all of the
        // inserts.
        if (cnt == 0) {
            db.execSQL(Q_CREATE_ITEM);

            db.execSQL(Q_INSERT_01);
            db.execSQL(Q_INSERT_02);
            db.execSQL(Q_INSERT_021);
            db.execSQL(Q_INSERT_022);
            db.execSQL(Q_INSERT_023);
            db.execSQL(Q_INSERT_024);
            db.execSQL(Q_INSERT_025);
        }

    }

    /**
     * Holds only a name and a note. Nothing in this class links its rows to the item columns of
     * the other tables.
     */
    private static final String Q_CREATE_ITEM = "CREATE TABLE tune_item_info (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "tune_item_name TEXT," +
            "note TEXT" +
            ");";

    /**
     * Each seed names only tune_item_name and note, so SQLite assigns _id.
     */
    private final String Q_INSERT_01 = "insert into tune_item_info(tune_item_name,note) values('엔진오일교환','8,000㎞ 마다')";
    private final String Q_INSERT_02 = "insert into tune_item_info(tune_item_name,note) values('배터리교환','4년마다')";
    private final String Q_INSERT_021 = "insert into tune_item_info(tune_item_name,note) values('부동액교환','4년마다')";
    private final String Q_INSERT_022 = "insert into tune_item_info(tune_item_name,note) values('타이어교환','5년마다')";
    private final String Q_INSERT_023 = "insert into tune_item_info(tune_item_name,note) values('브레이크오일교환','4년마다')";
    private final String Q_INSERT_024 = "insert into tune_item_info(tune_item_name,note) values('브레이크패드교환','4년마다')";
    private final String Q_INSERT_025 = "insert into tune_item_info(tune_item_name,note) values('점화플러그교환','4년마다')";


    /**
     * Seeds two rows, which get _id 1 and 2 on a fresh table.
     */
    private void checkTableIsCreated_card(SQLiteDatabase db){
        Cursor c = db.query("sqlite_master", new String[]{"count(*)"}, "name=?", new String[]{"card_info"}, null, null, null);

        int cnt =0;
        for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            cnt = c.getInt(0);
        }
        c.close();

        if (cnt == 0) {
            db.execSQL(Q_CREATE_CARD);

            db.execSQL(Q_INSERT_03);
            // Q_INSERT_033 runs second, so on a fresh table it is the row with _id 2.
            db.execSQL(Q_INSERT_033);
        }

    }

    private static final String Q_CREATE_CARD = "CREATE TABLE card_info (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "card_name TEXT," +
            "note TEXT" +
            ");";

    private final String Q_INSERT_03 = "insert into card_info(card_name,note) values('현금','현금')";
    private final String Q_INSERT_033 = "insert into card_info(card_name,note) values('신한카드','신용카드')";

    /**
     * Seeds two rows and sets car_num explicitly to 1 and 2. On a fresh table these match the
     * generated _id values, but car_num is a separate column that SQLite does not maintain.
     */
    private void checkTableIsCreated_car(SQLiteDatabase db){
        Cursor c = db.query("sqlite_master", new String[]{"count(*)"}, "name=?", new String[]{"car_info"}, null, null, null);

        int cnt =0;
        for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            cnt = c.getInt(0);
        }
        c.close();

        if (cnt == 0) {
            db.execSQL(Q_CREATE_CAR);

            db.execSQL(Q_INSERT_04);
            db.execSQL(Q_INSERT_05);
        }

    }

    /**
     * car_num has no UNIQUE constraint, so repeated values are accepted.
     */
    private static final String Q_CREATE_CAR = "CREATE TABLE car_info (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "car_num integer," +
            "car_name TEXT," +
            "note TEXT" +
            ");";

    private final String Q_INSERT_04 = "insert into car_info(car_num,car_name,note) values(1,'그랜저','2010.8월 구입 ')";
    private final String Q_INSERT_05 = "insert into car_info(car_num,car_name,note) values(2,'스포티지','2016.9월 구입 ')";

    /**
     * Created empty. Its columns repeat the amount and s_amount pairing used in tune_do_info and
     * add price, fuel_amount and year_mon.
     */
    private void checkTableIsCreated_fuel(SQLiteDatabase db){
        Cursor c = db.query("sqlite_master", new String[]{"count(*)"}, "name=?", new String[]{"fuel_info"}, null, null, null);

        int cnt =0;
        for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            cnt = c.getInt(0);
        }
        c.close();

        if (cnt == 0) {
            db.execSQL(Q_CREATE_FUEL);
        }

    }

    private static final String Q_CREATE_FUEL = "CREATE TABLE fuel_info (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "ddate TEXT," +
            "amount integer," +
            "s_amount TEXT," +
            "price integer," +
            "fuel_amount integer," +
            "cards TEXT," +
            "place TEXT," +
            "year_mon TEXT," +
            "car_name TEXT," +
            "note TEXT" +
            ");";


    /**
     * Checks for tune_item_plan_info, which is a different table from tune_plan_info above. It is
     * created empty.
     */
    private void checkTableIsCreated_plan(SQLiteDatabase db){
        Cursor c = db.query("sqlite_master", new String[]{"count(*)"}, "name=?", new String[]{"tune_item_plan_info"}, null, null, null);

        int cnt =0;
        for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            cnt = c.getInt(0);
        }
        c.close();

        if (cnt == 0) {
            db.execSQL(Q_CREATE_PLAN);
        }

    }

    private static final String Q_CREATE_PLAN = "CREATE TABLE tune_item_plan_info (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "item_name TEXT," +
            "mile integer," +
            "ttime integer," +        //  기간 예를 들어 4년
            "cate TEXT," +              // 기간 예) 년
            "note TEXT" +
            ");";

    /**
     * The fifteen inserts run in a fixed order, so on a fresh table _id follows that order from 1
     * to 15. They write values for only five of the seven data columns, leaving note and note1
     * NULL.
     */
    private void checkTableIsCreated_holiday(SQLiteDatabase db){
        Cursor mc = db.query("sqlite_master", new String[]{"count(*)"}, "name=?", new String[]{"holiday2_info"}, null, null, null);

        int cnt =0;
        for(mc.moveToFirst(); !mc.isAfterLast(); mc.moveToNext()) {
            cnt = mc.getInt(0);
        }
        mc.close();
        // The same ddate appears under both cate values. For example, '01.01' matches a01 and a02,
        // and '08.15' matches a08 and a10, so a lookup by ddate alone returns two rows unless it
        // also filters on cate.
        if (cnt == 0) {
            db.execSQL(Q_CREATE_HOLIDAY_TABLE);

            db.execSQL(Q_INSERT_a01);      // 공휴일 양멸력 신정
            db.execSQL(Q_INSERT_a02);      // 음멸력 설날
            db.execSQL(Q_INSERT_a03);      // 음멸력 설날 대체
            db.execSQL(Q_INSERT_a04);      // 양멸력 3.1절
            db.execSQL(Q_INSERT_a05);    // 음멸력 4.8 부처님오신날
            db.execSQL(Q_INSERT_a06);
            db.execSQL(Q_INSERT_a07);
            db.execSQL(Q_INSERT_a08);    //광복절
            db.execSQL(Q_INSERT_a09);  // 추석날 사전대체
            db.execSQL(Q_INSERT_a10);  // 추석날 본 휴일
            db.execSQL(Q_INSERT_a11);  // 추석날
            db.execSQL(Q_INSERT_a12);   // 개천절
            db.execSQL(Q_INSERT_a13);
            db.execSQL(Q_INSERT_a14);    // 성탄절
            db.execSQL(Q_INSERT_a15);    // 12.30 대체휴일

        }

    }
    /**
     * mmon and dday are zero-padded two-digit strings. This makes text ordering on ddate follow
     * month-then-day order: '01.02' sorts before '03.01', and '10.03' sorts after '08.16'.
     */
    private static final String Q_CREATE_HOLIDAY_TABLE = "CREATE TABLE holiday2_info (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "cate TEXT," +
            "mmon TEXT," +
            "dday TEXT," +
            "ddate TEXT," +         // mmon dday를 .으로 붙인 것,  예 01.01
            "title TEXT," +         // 공휴일 이름
            "note TEXT," +
            "note1 TEXT" +
            ");";

    /**
     * Each row's ddate is written out in full rather than built from mmon and dday, so any edit to
     * one of those values needs the matching change to ddate.
     */
    private final String Q_INSERT_a01 = "insert into holiday2_info(cate,mmon,dday,ddate,title) values('양력','01','01','01.01','신정')";  // 신정   양력
    private final String Q_INSERT_a02= "insert into holiday2_info(cate,mmon,dday,ddate,title) values('음력','01','01','01.01','설날')";    // 설날
    /**
     * The title '대체' is shared by a03, a09, a11 and a15, so title is not a unique key for these
     * rows.
     */
    private final String Q_INSERT_a03= "insert into holiday2_info(cate,mmon,dday,ddate,title) values('음력','01','02','01.02','대체')";    // 설날 대체
    private final String Q_INSERT_a04= "insert into holiday2_info(cate,mmon,dday,ddate,title) values('양력','03','01','03.01','3.1절')";  // 삼일절
    private final String Q_INSERT_a05= "insert into holiday2_info(cate,mmon,dday,ddate,title) values('음력','04','08','04.08','석가탄신일')";  // 석가탄신일
    private final String Q_INSERT_a06= "insert into holiday2_info(cate,mmon,dday,ddate,title) values('양력','05','05','05.05','어린이날')";  // 어린이날
    private final String Q_INSERT_a07= "insert into holiday2_info(cate,mmon,dday,ddate,title) values('양력','06','06','06.06','현충일')";  // 현충일
    private final String Q_INSERT_a08= "insert into holiday2_info(cate,mmon,dday,ddate,title) values('양력','08','15','08.15','광복절')";  // 광복절
    private final String Q_INSERT_a09 = "insert into holiday2_info(cate,mmon,dday,ddate,title) values('음력','08','14','08.14','대체')";  // 추석전날 대체
    private final String Q_INSERT_a10 = "insert into holiday2_info(cate,mmon,dday,ddate,title) values('음력','08','15','08.15','추석')";  // 추석
    private final String Q_INSERT_a11 = "insert into holiday2_info(cate,mmon,dday,ddate,title) values('음력','08','16','08.16','대체')";  // 추석후날 대체
    private final String Q_INSERT_a12= "insert into holiday2_info(cate,mmon,dday,ddate,title) values('양력','10','03','10.03','개천절')";  // 개천절
    private final String Q_INSERT_a13= "insert into holiday2_info(cate,mmon,dday,ddate,title) values('양력','10','09','10.09','한글날')";  // 한글날
    private final String Q_INSERT_a14= "insert into holiday2_info(cate,mmon,dday,ddate,title) values('양력','12','25','12.25','성탄절')";  // 성탄절
    private final String Q_INSERT_a15= "insert into holiday2_info(cate,mmon,dday,ddate,title) values('음력','12','30','12.30','대체')";  // 설날 전날 대체


    /**
     * Created empty. tune_id is stored without a REFERENCES clause, so SQLite neither checks that
     * the value exists in tune_do_info nor removes photo rows when that row is deleted.
     */
    private void checkTableIsCreated_photo(SQLiteDatabase db){
        Cursor kc = db.query("sqlite_master", new String[]{"count(*)"}, "name=?", new String[]{"photo_tune_info"}, null, null, null);

        int cnt = 0;
        for (kc.moveToFirst(); !kc.isAfterLast(); kc.moveToNext()) {
            cnt = kc.getInt(0);
        }
        kc.close();

        if (cnt == 0) {
            db.execSQL(Q_CREATE_PHOTO);
        }

    }

    private static final String Q_CREATE_PHOTO = "CREATE TABLE photo_tune_info (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "photo_id TEXT," +
            "tune_id INTEGER," +            // tune_do_info _id
            "note TEXT" +
            ");";

    /**
     * Seeds nine rows. On a fresh table, _id runs 1 through 9 while menu_id ends at 99, so _id and
     * menu_id match only for the first eight rows.
     */
    private void checkTableIsCreated_menu(SQLiteDatabase db){
        Cursor cm = db.query("sqlite_master", new String[]{"count(*)"}, "name=?", new String[]{"menu_info"}, null, null, null);

        int cnt = 0;
        for (cm.moveToFirst(); !cm.isAfterLast(); cm.moveToNext()) {
            cnt = cm.getInt(0);
        }
        cm.close();

        if (cnt == 0) {
            db.execSQL(Q_CREATE_MENU);

            db.execSQL(Q_INSERT_m01);
            db.execSQL(Q_INSERT_m02);
            db.execSQL(Q_INSERT_m03);
            db.execSQL(Q_INSERT_m04);
            db.execSQL(Q_INSERT_m05);
            db.execSQL(Q_INSERT_m06);
            db.execSQL(Q_INSERT_m07);
            db.execSQL(Q_INSERT_m08);
            db.execSQL(Q_INSERT_m99);
        }

    }

    /**
     * yesno and num are plain INTEGER columns with no CHECK, so any integer is accepted.
     */
    private static final String Q_CREATE_MENU = "CREATE TABLE menu_info (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "menu_id INTEGER," +
            "menu_name TEXT," +
            "yesno INTEGER," +
            "num INTEGER," +
            "note TEXT," +
            "note2 INTEGER" +
            ");";

    /**
     * menu_id is supplied as a quoted string such as '1'. Because the column has INTEGER affinity
     * and the text looks like a number, SQLite stores it as the integer 1.
     */
    private final String Q_INSERT_m01 = "insert into menu_info(menu_id,menu_name,yesno,num) values('1','정비관리',1,1)";
    private final String Q_INSERT_m02 = "insert into menu_info(menu_id,menu_name,yesno,num) values('2','주유관리',1,2)";
    private final String Q_INSERT_m03 = "insert into menu_info(menu_id,menu_name,yesno,num) values('3','운행관리',1,3)";
    private final String Q_INSERT_m04 = "insert into menu_info(menu_id,menu_name,yesno,num) values('4','일기사진',1,4)";
    private final String Q_INSERT_m05 = "insert into menu_info(menu_id,menu_name,yesno,num) values('5','메모장',1,5)";
    private final String Q_INSERT_m06 = "insert into menu_info(menu_id,menu_name,yesno,num) values('6','체크리스트',1,6)";
    private final String Q_INSERT_m07 = "insert into menu_info(menu_id,menu_name,yesno,num) values('7','요소수관리',1,7)";
    private final String Q_INSERT_m08 = "insert into menu_info(menu_id,menu_name,yesno,num) values('8','충전관리',1,8)";
    /**
     * In every seed row num equals menu_id, and yesno is 1 in all nine rows. This last row
     * therefore has menu_id 99 and num 99, while its _id on a fresh table is 9.
     */
    private final String Q_INSERT_m99 = "insert into menu_info(menu_id,menu_name,yesno,num) values('99','종료하기',1,99)";

}  // end main
