/*
 * On creation, this activity restores base state and sets a single fixed layout as its content.
 */
package com.lannerex.hhdriver.e4;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class G6Activity extends Activity
		{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_e4_activity_g6);
		}
	
		}
