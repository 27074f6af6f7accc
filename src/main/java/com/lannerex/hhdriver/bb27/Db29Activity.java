/*
 * Single-screen activity; onCreate calls the superclass first, then sets one fixed layout as the
 * content view.
 */
package com.lannerex.hhdriver.bb27;

import android.app.Activity;
import android.os.Bundle;

import com.lannerex.hhdriver.R;

public class Db29Activity extends Activity 
	{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_lannerex_hhdriver_bb27_activity_db29);
		}
	}
