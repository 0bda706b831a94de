/*
 * Keeps one list row's two text views, check box and int together.
 */
package com.lee.mycar1;

import android.widget.CheckBox;
import android.widget.TextView;

public class ChkViewHolder{
	
	int ref;
	TextView check_name;
	TextView ttime;
	CheckBox checkstate;
}
