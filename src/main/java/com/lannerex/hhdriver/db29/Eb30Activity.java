/*
 * Displays one fixed layout; onCreate calls the base implementation and then sets the content
 * view.
 */
package com.lannerex.hhdriver.db29;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class Eb30Activity extends Activity 
	{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_db29_activity_eb30);
		}
	}
