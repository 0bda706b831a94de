/*
 * On creation it opens MyCar1.db and creates any of five tables that sqlite_master does not yet
 * list. It then wires ten navigation buttons to this activity's onClick and two more to
 * confirmation dialogs. The btnR array fixes the button order, and onClick matches the tapped view
 * against buttons by index to choose the target activity. Backup and restore each ask for
 * confirmation first and only then start DbBackup or DbRestore.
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
import android.view.View;
import android.widget.Button;

/**
 * Settings menu: each button opens one screen, and on start it makes sure the base tables exist in
 * MyCar1.db.
 */
public class Menu1 extends Activity implements View.OnClickListener {
   
    /**
     * buttons[i] holds the view for btnR[i], filled in onCreate.
     */
    private Button buttons[];
    private Button btnBackup = null;
    private Button btnRestore = null;		
    
    /**
     * The order here is what onClick relies on: index 0 opens Car_list, index 9 opens App_page.
     * Adding an id needs a matching branch at the same index.
     */
    private int btnR[] = { 
    		R.id.btnCar, 
    		R.id.btnMenu, 
    		R.id.btnItem, 
    		R.id.btnCard, 
            R.id.btnHoliday,  
            R.id.btnExcel,  
            R.id.btnDelete,
            R.id.btnAppTest,
            R.id.btnAppShare,
            R.id.btnAppPage
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
         
        btnBackup = (Button)this.findViewById(R.id.btnBackup);   
        btnRestore = (Button)this.findViewById(R.id.btnRestore);   
        
        buttons = new Button[btnR.length];         
       
        // Runs before any button can be tapped, so the tables exist before a screen opened from
        // here can query them.
        checkDB();
        
        for(int i=0; i<btnR.length; i++) {
           buttons[i] = (Button) this.findViewById(btnR[i]);
		   buttons[i].setOnClickListener(this);
        }

      
    	btnBackup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				AlertDialog.Builder builder = new AlertDialog.Builder(Menu1.this);
				builder.setMessage("백업하시겠습니까? 내부저장소에 MyCar1_backup.db 생성됩니다");
				
				builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
				
				// As in the restore dialog, the confirming action sits on the negative button, and
				// the positive button only cancels.
				builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						Intent iit = new Intent(Menu1.this, DbBackup.class);
	                    startActivity(iit);
						
					}
				});
				
				builder.show();		
				
			}
		});
    	
    	btnRestore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				AlertDialog.Builder builder = new AlertDialog.Builder(Menu1.this);
				builder.setMessage("백업받은 데이터가 최신 데이터가 아니라면 먼저 데이터 백업후 복구하십시오. 복구하시겠습니까?");
				
				builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
				
				builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						Intent iit = new Intent(Menu1.this, DbRestore.class);
	                    startActivity(iit);
						
					}
				});
				
				builder.show();		
				
			}
		});
        
    }
        
    @Override
 	public void onClick(View v) {  		   	
         	
         		Intent it = null;                 
         		
         		// Compares view identity. Only the ten views in buttons are registered with this
         		// listener, so one branch always sets it.
         		if(v == buttons[0]) {
         			it = new Intent(this, Car_list.class);
         		} else if(v == buttons[1]) {
        		        it = new Intent(this, Menu_list.class); 
                } else if(v == buttons[2]) {
                        it = new Intent(this, Tune_item_list.class);
                } else if(v == buttons[3]) {
                		it = new Intent(this, Card_list.class); 
                } else if(v == buttons[4]) {
                        it = new Intent(this, Holiday_list.class);
                } else if(v == buttons[5]) {
                		it = new Intent(this, Data_excel_2.class); 
                } else if(v == buttons[6]) {
                        it = new Intent(this, Data_delete.class); 
                } else if(v == buttons[7]) {
                		it = new Intent(this, App_test.class); 
                } else if(v == buttons[8]) {
                        it = new Intent(this, App_share.class); 
                } else if(v == buttons[9]) {
                        it = new Intent(this, App_page.class); 
                }

                startActivity(it);     
                        		
    }
	
    
	/**
	 * Opens its own handle and closes it once the five checks are done. Each check tests only that
	 * a table name exists, so an existing table is never altered, even if its columns differ.
	 */
	private void checkDB() {

		SQLiteDatabase db = openOrCreateDatabase("MyCar1.db",Context.MODE_PRIVATE, null);											
		
		checkTableIsCreated_table1(db);	
		checkTableIsCreated_table2(db);	
		checkTableIsCreated_table3(db);	
		checkTableIsCreated_table4(db);	
		checkTableIsCreated_table5(db);	
		db.close();
		
	}
	
	private void checkTableIsCreated_table1(SQLiteDatabase db) {

		String Q_CREATE_TABLE1 = "CREATE TABLE ureasolution_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,ddate TEXT,amount integer,s_amount TEXT,price integer,ureasolution_amount real,distance real,year_mon TEXT,car_name TEXT,note1 real,note TEXT);";

		// count(*) returns one row, and the loop keeps its value, so cnt is 1 when an entry named
		// ureasolution_info exists and 0 otherwise.
		Cursor c = db.query("sqlite_master", new String[] { "count(*)" },
				"name=?", new String[] { "ureasolution_info" }, null, null,
				null);
		int cnt = 0;
		for (c.moveToFirst(); !c.isAfterLast();) {
			cnt = c.getInt(0);
			c.moveToNext();
		}
		c.close();

		// Creating the table only when it is absent means repeated launches leave existing rows
		// untouched.
		if (cnt == 0)
			db.execSQL(Q_CREATE_TABLE1);
	}
	
	private void checkTableIsCreated_table2(SQLiteDatabase db) {

		// The same name check as the first table, applied to electric_info.
		String Q_CREATE_TABLE2 = "CREATE TABLE electric_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,ddate TEXT,amount integer,s_amount TEXT,price real,electric_amount real,distance real,year_mon TEXT,car_name TEXT,note1 real,note TEXT);";

		Cursor c = db.query("sqlite_master", new String[] { "count(*)" },
				"name=?", new String[] { "electric_info" }, null, null,
				null);
		int cnt = 0;
		for (c.moveToFirst(); !c.isAfterLast();) {
			cnt = c.getInt(0);
			c.moveToNext();
		}
		c.close();

		if (cnt == 0)
			db.execSQL(Q_CREATE_TABLE2);
		
	}
	
	private void checkTableIsCreated_table3(SQLiteDatabase db) {

		// diary_info holds a date, a note and a car name per entry.
		String Q_CREATE_TABLE3 = "CREATE TABLE diary_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,ddate TEXT,note TEXT,car_name TEXT);";

		Cursor c = db.query("sqlite_master", new String[] { "count(*)" },
				"name=?", new String[] { "diary_info" }, null, null,
				null);
		int cnt = 0;
		for (c.moveToFirst(); !c.isAfterLast();) {
			cnt = c.getInt(0);
			c.moveToNext();
		}
		c.close();

		if (cnt == 0)
			db.execSQL(Q_CREATE_TABLE3);
		
	}
	
	private void checkTableIsCreated_table4(SQLiteDatabase db) {

		// These columns, item, contents, note and car_name, are the ones Memo_view reads back.
		String Q_CREATE_TABLE4 = "CREATE TABLE memo_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,item TEXT,contents TEXT,note TEXT,car_name TEXT);";

		Cursor c = db.query("sqlite_master", new String[] { "count(*)" },
				"name=?", new String[] { "memo_info" }, null, null,
				null);
		int cnt = 0;
		for (c.moveToFirst(); !c.isAfterLast();) {
			cnt = c.getInt(0);
			c.moveToNext();
		}
		c.close();

		if (cnt == 0)
			db.execSQL(Q_CREATE_TABLE4);
		
	}
	
	private void checkTableIsCreated_table5(SQLiteDatabase db) {

		// The same count-then-create check for run_info.
		String Q_CREATE_TABLE5 = "CREATE TABLE run_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,ddate TEXT,mile integer,s_mile TEXT,car_name TEXT,note TEXT);";

		Cursor c = db.query("sqlite_master", new String[] { "count(*)" },
				"name=?", new String[] { "run_info" }, null, null,
				null);
		int cnt = 0;
		for (c.moveToFirst(); !c.isAfterLast();) {
			cnt = c.getInt(0);
			c.moveToNext();
		}
		c.close();

		if (cnt == 0)
			db.execSQL(Q_CREATE_TABLE5);
	
		
	}
	
}
