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

    void startVerify(Context context, String param, JsFunctionCallback callback);

    void verifyWithPermission(Context context, String param, JsFunctionCallback callback);

    void startLiveness(IAjxContext context, String ticket, String code, JsFunctionCallback callback);

    void finishLiveness(IAjxContext context);

    void onLivenessCancelled();
}
