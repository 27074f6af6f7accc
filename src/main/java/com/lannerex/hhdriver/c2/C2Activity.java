/*
 * Displays one static layout: onCreate restores base activity state, then inflates the matching
 * layout resource.
 */
package com.lannerex.hhdriver.c2;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class C2Activity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_c2_activity_c2);
		}
}
