/*
 * Single-screen activity: onCreate performs base setup, then inflates its one fixed layout as
 * content.
 */
package com.lannerex.hhdriver.g6;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class G6Activity extends Activity 
	{
		@Override
		protected void onCreate(Bundle savedInstanceState) 
			{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.blm_com_lannerex_hhdriver_g6_activity_g6);
			}
	
	}
