/*
 * Single-screen activity that only inflates its fixed layout once the base onCreate has run.
 */
package com.lannerex.hhdriver.h7;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class I8Activity extends Activity
	{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_h7_activity_i8);
		}
	}
