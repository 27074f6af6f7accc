package unnamed;

import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

/**
 * Listener variant that reports only the RPResult code to JS, without the SDK code or any logging.
 */
public final class RealIdentityVerifier$2 extends RPEventListener {

    final RealIdentityVerifier verifier;
    final JsFunctionCallback callback;

    public RealIdentityVerifier$2(RealIdentityVerifier verifier, JsFunctionCallback callback) {
        super();
        this.verifier = verifier;
        this.callback = callback;
    }

    @Override
    public final void onFinish(RPResult rpresult, String code, String message) {
        callback.callback(rpresult.code);
        // Branch has no effect; the local is unused.
        if (rpresult != RPResult.AUDIT_PASS && rpresult != RPResult.AUDIT_FAIL) {
            RPResult unaudited = RPResult.AUDIT_NOT;
        }
    }
}
