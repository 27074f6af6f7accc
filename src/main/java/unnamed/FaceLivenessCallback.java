package unnamed;

import android.content.Context;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

/**
 * What the JS pages call for identity verification and face liveness; the results go back to the
 * script through its callback.
 */
public interface FaceLivenessCallback {

    void init(Context context);

    void startVerify(Context context, String token, JsFunctionCallback callback);

    void verifyWithPermission(Context context, String token, JsFunctionCallback callback);

    void startLiveness(IAjxContext context, String jsonConfig, String ticket, JsFunctionCallback callback);

    void finishLiveness(IAjxContext context);

    void onLivenessCancelled();
}
