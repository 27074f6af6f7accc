/*
 * Shows a fixed layout: onCreate restores base state first, then sets that layout as content view.
 */
package com.lannerex.hhdriver.cb28;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class Eb30Activity extends Activity 
	{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.blm_com_lannerex_hhdriver_cb28_activity_eb30);
	}
}
