/*
 * Holds the two text views and check box of one menu row.
 */
package com.lee.mycar1;

import android.widget.CheckBox;
import android.widget.TextView;

public class MenuViewHolder {
	TextView menu_name;
	TextView num;
	CheckBox checkstate;
	int ref;
}
