/*
 * Activity that does nothing beyond inflating a fixed layout after the superclass onCreate
 * completes.
 */
package com.lannerex.hhdriver.c2;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class D3Activity extends Activity 
	{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_c2_activity_d3);
		}

	}
