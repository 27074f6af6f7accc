/*
 * Activity that hands all of its work to DDShareActivityUtil, passing itself in: panel menu
 * creation, startup, the incoming request and response callbacks of the IDDAPIEventHandler
 * interface, and finishing each go through a static helper call.
 */
package com.lannerex.hhdriver.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.autonavi.minimap.ddshare.DDShareActivityUtil;

public class DDShareActivity extends Activity implements IDDAPIEventHandler {
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		// The helper's boolean is returned unchanged, so it alone decides whether the panel menu
		// is shown.
		return DDShareActivityUtil.onCreatePanelMenu(featureId, menu);
	}
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same object is passed twice because it is both the Activity and the
        // IDDAPIEventHandler.
        DDShareActivityUtil.onCreate(savedInstanceState, this, this);
        
    }
    
    public void onReq(BaseReq req) {
    	DDShareActivityUtil.onReq(req, this);
    }
    
    public void onResp(BaseResp resp) {
    	DDShareActivityUtil.onResp(resp, this);
    }
    
    public void finish() {
    	// The helper's finish step runs first, before the superclass actually finishes the
    	// activity.
    	DDShareActivityUtil.finish(this);
    	super.finish();
    }
}
