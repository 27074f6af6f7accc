/*
 * Activity that shows one fixed layout, inflated in onCreate right after the base class setup.
 */
package com.lannerex.hhdriver.e4;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class E4Activity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_e4_activity_e4);
		}
}
