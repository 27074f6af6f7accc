/*
 * Activity that only inflates its fixed layout resource after the superclass onCreate has run.
 */
package com.lannerex.hhdriver.db29;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class Db29Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_db29_activity_db29);
	}

}
