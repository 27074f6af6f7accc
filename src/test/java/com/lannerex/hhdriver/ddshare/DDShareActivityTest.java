/*
 * Sets a static event handler, opens the share callback screen with a response in its intent, and
 * checks two things: the handler receives that very response object, and the screen is finishing
 * once setup returns.
 */
package com.lannerex.hhdriver.ddshare;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.ShareIntents;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.autonavi.minimap.ddshare.DDShareActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The share callback screen, started by the share app with the outcome of a share.
 */
@RunWith(RobolectricTestRunner.class)
public class DDShareActivityTest {

    @Test
    public void aResponseReachesTheWaitingShareAndTheScreenCloses() {
        // A one-element array lets the anonymous handler record what arrives, since it can only
        // capture effectively final locals; both callbacks write the same slot.
        Object[] received = new Object[1];
        // The handler is a static field that the screen's delivery reaches, so it must be set
        // before the activity is built, because setup runs the whole start lifecycle.
        DDShareActivityUtil.eventHandler = new IDDAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                received[0] = req;
            }

            @Override
            public void onResp(BaseResp resp) {
                received[0] = resp;
            }
        };
        BaseResp response = new BaseResp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDShareActivity.class)
                .putExtra(ShareIntents.RESPONSE, response);

        DDShareActivity screen = Robolectric.buildActivity(DDShareActivity.class, intent).setup().get();

        assertSame(response, received[0]);
        assertTrue(screen.isFinishing());
    }
}
