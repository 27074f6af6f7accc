package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

/**
 * Receives a yes/no answer before verification: result code 1 starts it, any other code reports 2
 * to JS.
 */
public class RealIdentityVerifier$1 extends ResultReceiver {

    final RealIdentityVerifier verifier;
    final String token;
    final JsFunctionCallback callback;

    public RealIdentityVerifier$1(RealIdentityVerifier verifier, Handler handler, String token, JsFunctionCallback callback) {
        super(handler);
        this.verifier = verifier;
        this.token = token;
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int i, Bundle bundle) {
        if(i == 1)
        {
            RealIdentityVerifier.startVerifyWith(verifier, token, callback);
        } else
        {
            // 2 is the value JS receives when verification never started.
            callback.callback(2);
        }
    }
}
