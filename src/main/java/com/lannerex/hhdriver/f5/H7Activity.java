/*
 * Activity that inflates a single fixed layout resource during onCreate and has no other logic.
 */
package com.lannerex.hhdriver.f5;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class H7Activity extends Activity 
	{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_f5_activity_h7);
		}
	}
