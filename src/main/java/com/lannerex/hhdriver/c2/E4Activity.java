/*
 * On creation, this activity calls the base onCreate and then shows one fixed layout resource.
 */
package com.lannerex.hhdriver.c2;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class E4Activity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_c2_activity_e4);
		}
}
