package unnamed;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMSession;

/**
 * The app's IM client over the IM SDK. The SDK gets each user's token from the app backend
 * through an AuthTokenCallback made from the app's AuthParams.
 */
final class ImClient {

    private final AIMSession session;

    ImClient(ClientConfig clientConfig, AuthParams auth) {
        this.session = new AIMSession(new AuthTokenCallback(auth));
    }

    void login(String uid, LoginCallback callback) {
        session.login(uid, listener(callback));
    }

    void logout(LoginCallback callback) {
        session.logout(listener(callback));
    }

    private static AIMSession.Listener listener(final LoginCallback callback) {
        return new AIMSession.Listener() {
            @Override
            public void OnSuccess() {
                callback.onSuccess();
            }

            @Override
            public void OnFailure(AIMError error) {
                callback.onFailure(new ImError(error));
            }
        };
    }
}
