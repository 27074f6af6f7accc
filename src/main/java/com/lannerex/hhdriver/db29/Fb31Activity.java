/*
 * Activity whose onCreate restores base state and then inflates a single fixed layout resource.
 */
package com.lannerex.hhdriver.db29;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class Fb31Activity extends Activity 
	{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_db29_activity_fb31);
		}
	}
