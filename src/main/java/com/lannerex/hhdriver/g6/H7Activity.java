/*
 * Activity that displays one fixed layout, set as the content view after the superclass onCreate.
 */
package com.lannerex.hhdriver.g6;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class H7Activity extends Activity 
	{

		@Override
		protected void onCreate(Bundle savedInstanceState) 
			{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.blm_com_lannerex_hhdriver_g6_activity_h7);
			}

}
