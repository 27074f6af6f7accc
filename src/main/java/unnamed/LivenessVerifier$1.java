package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;

import com.bailongma.ajx3.Ajx3Page;

/**
 * Receives a yes/no answer before liveness: code 1 launches it, anything else reports failure.
 */
public class LivenessVerifier$1 extends ResultReceiver {

    final LivenessVerifier verifier;
    final Ajx3Page page;
    final String jsonConfig;
    final String ticket;

    public LivenessVerifier$1(LivenessVerifier verifier, Handler handler, Ajx3Page page, String jsonConfig, String ticket) {
        super(handler);
        this.verifier = verifier;
        this.page = page;
        this.jsonConfig = jsonConfig;
        this.ticket = ticket;
    }

    @Override
    protected void onReceiveResult(int i, Bundle bundle) {
        if(i == 1)
        {
            verifier.startLiveness(page, jsonConfig, ticket);
        } else {
            verifier.receiverFailed = true;
            // Failure is reported as status -1 with code "20000" and empty strings, so
            // notifyResult skips the image check.
            verifier.notifyResult(-1, "20000", "", "", "", "");
        }
    }
}
