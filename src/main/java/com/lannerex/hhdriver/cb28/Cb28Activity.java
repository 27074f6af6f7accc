/*
 * Single activity screen whose onCreate runs the base setup and then inflates a fixed layout.
 */
package com.lannerex.hhdriver.cb28;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class Cb28Activity extends Activity 
	{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.blm_com_lannerex_hhdriver_cb28_activity_cb28);
	}
}
