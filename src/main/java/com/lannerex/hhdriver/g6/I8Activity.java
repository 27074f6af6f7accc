/*
 * On creation the activity runs the base onCreate, then inflates a single fixed layout resource.
 */
package com.lannerex.hhdriver.g6;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class I8Activity extends Activity 
	{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_g6_activity_i8);
		}
	}
