/*
 * Activity whose only behaviour is inflating its own fixed layout once the base onCreate has run.
 */
package com.lannerex.hhdriver.bb27;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class Cb28Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_bb27_activity_cb28);
	}

}
