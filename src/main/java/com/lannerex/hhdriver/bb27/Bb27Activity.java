/*
 * Shows a single screen: on creation the activity restores base state, then inflates its one fixed
 * layout resource.
 */
package com.lannerex.hhdriver.bb27;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class Bb27Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) 	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_bb27_activity_bb27);
	}

}
