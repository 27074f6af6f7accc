/*
 * Displays one fixed layout: onCreate calls the superclass first, then inflates that layout
 * resource.
 */
package com.lannerex.hhdriver.h7;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class J9Activity extends Activity 
	{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_h7_activity_j9);
		}
	}
