/*
 * Single-screen activity: onCreate runs the superclass first, then inflates one fixed layout
 * resource.
 */
package com.lannerex.hhdriver.e4;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class F5Activity extends Activity 
	{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_e4_activity_f5);
		}

	}
