/*
 * Mutable model of one sub-item row in CheckList2. It holds the row's check2_info _id, name and
 * stored yesno flag, plus the in-memory checkbox state that Save writes back. The checkbox state
 * starts false, and getDbData sets it from yesno.
 */
package com.lee.mycar1;

import android.view.View;

public class CheckListItem {
    /*
        점검 세부 항목 한 줄의 데이터를 저장하기 위한 클래스
     */
	
	private int idd;
    private String check_name;
    private int yesno;
    private boolean mCheckState = false;
    private View.OnClickListener mRowItemData_ClickListener;

    public int getId() { 
    	return this.idd;
    }

    public void setId(int idd) {
    	this.idd = idd;
    }
   
    public String getName() {
        return this.check_name;
    }

    public void setName(String check_name) {
        this.check_name = check_name;
    }
 
	
    public int getYes() { 
    	return this.yesno;
    }

    public void setYes(int yesno) {
    	this.yesno = yesno;
    }
    
    public boolean getCheckState() {
        return mCheckState;
    }
     
    public void setCheckState(boolean mCheckState) {
        this.mCheckState = mCheckState;
    }
       
    /**
     * Returns the stored listener field.
     */
    public View.OnClickListener getOnClickListener(){
        return mRowItemData_ClickListener;
    }

	
}
