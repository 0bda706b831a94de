/*
 * Has no layout of its own. It reads the menu_id extra sent by Main, starts the screen for that id
 * and finishes at once, so going back from that screen returns to Main, while id 99 ends the whole
 * app instead.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Main2 extends Activity {
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUserData();
	}
	private void loadUserData() {
		int menu_id=getIntent().getExtras().getInt("menu_id");
		Intent it = null;
		if(menu_id==1){
			it=new Intent(this, Tune_list.class);
		}else if(menu_id==2){
			it=new Intent(this, Fuel_cal.class);
		}else if(menu_id==3){
			it=new Intent(this, Run_list.class);
		}else if(menu_id==4){
			it=new Intent(this, Diary_calendar.class);
		}else if(menu_id==5){
			it=new Intent(this, Memo_list.class);
		}else if(menu_id==6){
			it=new Intent(this, CheckList.class);
		}else if(menu_id==7){
			it=new Intent(this, Ureasolution_list.class);
		}else if(menu_id==8){
			it=new Intent(this, Electric_cal.class);
		}else if(menu_id==99){
			moveTaskToBack(true);
			finish();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		startActivity(it);
		// Finishing here keeps this routing activity out of the back stack.
		finish();
	}
}
