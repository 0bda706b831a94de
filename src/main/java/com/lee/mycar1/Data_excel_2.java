/*
 * Exports the app's records to a spreadsheet as soon as this activity is created. It reads every
 * tune_do_info row and every fuel_info row, each ordered by ddate, into TuneVo and FuelVo lists.
 * It hands both lists to a single Data_excel_1 so they become two sheets of one workbook, then
 * shows a toast. No layout is set, and the activity does not finish itself.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Data_excel_2 extends Activity {
	@Override
	public void onCreate(Bundle SavedInstanceState) {
		super.onCreate(SavedInstanceState);
		
		SQLiteDatabase db = openOrCreateDatabase("MyCar1.db", Activity.MODE_PRIVATE, null);
		
	//리스트형태로 데이터베이스값들을 꺼내오기
		String Q_GET_LIST = "SELECT * FROM tune_do_info order by ddate";
		// ddate is compared as text, so the order is lexical on the stored strings.
		Cursor c = db.rawQuery(Q_GET_LIST, null);
		List<TuneVo> list = new ArrayList<TuneVo>();  
        // An empty table leaves the list empty, and its sheet then gets only the header row.
        for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
   
            String ddate = c.getString(c.getColumnIndex("ddate")); 
            String item = c.getString(c.getColumnIndex("item"));
            String s_mile = c.getString(c.getColumnIndex("s_mile"));
            int amount = c.getInt(c.getColumnIndex("amount"));
            String place = c.getString(c.getColumnIndex("place"));            
            String car = c.getString(c.getColumnIndex("car_name"));
            String note = c.getString(c.getColumnIndex("note"));
            
            TuneVo mmm = new TuneVo(ddate, item, s_mile, amount, place, car, note); 
            list.add(mmm);
        }  
        c.close();
        
        String Q_GET_LIST2 = "SELECT * FROM fuel_info order by ddate";
		Cursor cc = db.rawQuery(Q_GET_LIST2, null);
		List<FuelVo> list2 = new ArrayList<FuelVo>();  
        for(cc.moveToFirst(); !cc.isAfterLast(); cc.moveToNext()) {
   
            String ddate = cc.getString(cc.getColumnIndex("ddate")); 
            int amount = cc.getInt(cc.getColumnIndex("amount"));
            String cards = cc.getString(cc.getColumnIndex("cards"));
            String place = cc.getString(cc.getColumnIndex("place"));            
            String car = cc.getString(cc.getColumnIndex("car_name"));
            String note = cc.getString(cc.getColumnIndex("note"));
            
            FuelVo ggg = new FuelVo(ddate, amount, cards, place, car, note); 
            list2.add(ggg);
        }  
        cc.close();
		// One writer instance is used, so both sheets land in its single workbook; the second call
		// writes the file again with both sheets in it.
		Data_excel_1 excelWriter = new Data_excel_1();
        
        try{
            excelWriter.xlsWiter(list);
            excelWriter.xlsWiter2(list2);
            Toast.makeText(this, R.string.excel_save, Toast.LENGTH_LONG).show();
        }catch(Exception e){}
        
	}
}
