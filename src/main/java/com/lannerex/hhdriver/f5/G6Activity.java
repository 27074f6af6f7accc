/*
 * Shows one static layout; the base onCreate runs first, then the layout is set as content.
 */
package com.lannerex.hhdriver.f5;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class G6Activity extends Activity
	{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_f5_activity_g6);
		}
	}
