/*
 * Single-screen activity: the base onCreate runs first, then one fixed layout becomes the content
 * view.
 */
package com.lannerex.hhdriver.d3;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class F5Activity extends Activity 
	{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.blm_com_lannerex_hhdriver_d3_activity_f5);
	}
}
