/*
 * Activity that inflates one fixed layout resource as its content after the base onCreate call.
 */
package com.lannerex.hhdriver.cb28;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class Db29Activity extends Activity 
	{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.blm_com_lannerex_hhdriver_cb28_activity_db29);
	}
}
