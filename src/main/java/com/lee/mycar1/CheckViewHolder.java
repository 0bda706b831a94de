/*
 * Caches one CheckList2 row's checkbox and name view, plus its position.
 */
package com.lee.mycar1;

import android.widget.CheckBox;
import android.widget.TextView;

public class CheckViewHolder {
	int ref;
	CheckBox checkstate;
	TextView check_name;
}
