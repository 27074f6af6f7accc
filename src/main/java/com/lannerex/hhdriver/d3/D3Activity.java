/*
 * Activity with no logic of its own beyond inflating a single layout during onCreate.
 */
package com.lannerex.hhdriver.d3;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class D3Activity extends Activity 
	{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.blm_com_lannerex_hhdriver_d3_activity_d3);
	}
}
