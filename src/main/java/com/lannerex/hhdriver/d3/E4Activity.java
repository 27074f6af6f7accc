/*
 * On creation the activity runs base setup, then inflates its one fixed layout resource as
 * content.
 */
package com.lannerex.hhdriver.d3;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class E4Activity extends Activity 
	{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.blm_com_lannerex_hhdriver_d3_activity_e4);
	}
}
