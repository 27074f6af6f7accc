/*
 * Activity whose onCreate restores base state and then sets one fixed layout as the content view.
 */
package com.lannerex.hhdriver.h7;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class H7Activity extends Activity 
	{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_h7_activity_h7);
		}
	}
