/*
 * Activity whose only work is inflating its fixed layout after the base onCreate has completed.
 */
package com.lannerex.hhdriver.f5;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class F5Activity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_f5_activity_f5);
		}

}
