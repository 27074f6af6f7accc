/*
 * Tracks which business callers currently need IM and drives login and logout of one ImClient from
 * that set and a small login state machine. addBiz and removeBiz keep a set of keys. The set
 * becoming empty logs out, and adding a key while a uid is fetched but not logged in starts login.
 * login records the uid and state, then calls the client on ThreadExecutor, and
 * LoginCallbackWrapper moves the state on when the client answers. State changes go through
 * setState, which broadcasts the matching ImStatus, and state and uid are changed while holding
 * lock.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class ImBizManager {

    enum LoginState {
        NOT_LOGIN, //未登录
        FETCHING_UID, //正在获取Uid
        FETCHED_UID, //获取UID成功
        LOGIN_ING, //正在登录
        LOGIN_ED //登录成功
    }

    volatile ImClient client;
    /**
     * Keys of callers that have declared they use IM; adding an existing key is ignored by the
     * set.
     */
    private Set bizKeys = new HashSet();
    String uid;
    LoginState state = LoginState.NOT_LOGIN;
    /**
     * Zero-length array used only as a monitor; synchronized is reentrant, so setState can lock it
     * again from inside other locked blocks.
     */
    final byte[] lock = new byte[0];
    private boolean loginFlag = false;


    public ImBizManager(ClientConfig clientConfig, AuthParams auth) {
        this.client = new ImClient(clientConfig, auth);
    }

    /**
     * 业务声明离开IM业务，两者配合，可以用于登录和登出的激活和清零
     */
    public final boolean removeBiz(String bizKey) {
        // 返回值命名比较naive:
        // bizKey不为空且bizKey原来被删除才返回true
        boolean bizDel = false;
        // Empty or null keys are ignored and return false. The set becoming empty triggers logout
        // even when bizKey was not present, for example when removing from an already empty set.
        if (!TextUtils.isEmpty(bizKey)) {
            synchronized (lock) {
                bizDel = bizKeys.remove(bizKey);
                if (bizKeys.isEmpty()) {
                    innerLogout();
                }
            }
        }
        return bizDel;
    }

    /**
     * 业务声明进入IM业务
     */
    public final boolean addBiz(String bizKey) {
        // 返回值命名比较naive:
        // bizKey不为空且bizKey原来不存在才返回true
        boolean bizAdd = false;
        if (!TextUtils.isEmpty(bizKey)) {
            synchronized (lock) {
                bizAdd = bizKeys.add(bizKey);
                // Re-login happens only from FETCHED_UID, the state a failed login leaves when uid
                // is known, and uses the uid stored by the last login.
                if (state != LoginState.NOT_LOGIN && state == LoginState.FETCHED_UID) {//已经先执行过login
                    login(uid, defaultCallback);
                }
            }
        }

        return bizAdd;
    }

    private LoginCallback defaultCallback = new LoginCallback() {
        @Override
        public void onSuccess() {
            new StringBuilder().append("login success, uid: ").append(uid);
        }

        @Override
        public void onFailure(ImError error) {
            new StringBuilder().append("login fail, uid: ").append(uid);
        }
    };

    public final void login(@NonNull final String uid, final LoginCallback callback) {
        // uid and LOGIN_ING are set before the background task runs, so getStatus reports logging
        // in at once.
        synchronized (this.lock) {
            this.uid = uid;
            this.setState(LoginState.LOGIN_ING);
        }

        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Rechecked on the executor thread: if innerLogout or logout reset the state
                    // in between, the login is abandoned with error -3 instead of reaching the
                    // client.
                    if (ImBizManager.this.state == LoginState.LOGIN_ING) {
                        client.login(uid, new LoginCallbackWrapper(callback));
                    } else {
                        ImError error = new ImError(-3, "IMBizManager login fail, illegal state: " + state + ", uid: " + uid);
                        // A null callback is accepted here as in LoginCallbackWrapper.
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                        Logger.log("IMBizManager", error.toString(), "e");
                    }

                }
            }
        });
    }

    public final ImStatus getStatus() {
        ImBizManager.LoginState currentState;
        synchronized (lock) {
            currentState = state;
        }
        ImStatus status;
        // FETCHED_UID maps to non-login, while FETCHING_UID counts as logging in.
        switch (currentState) {
            case LOGIN_ING:
            case FETCHING_UID:
                status = ImStatus.IM_STATUS_LOGIN_ING;
                break;
            case LOGIN_ED:
                status = ImStatus.IM_STATUS_LOGIN_ED;
                break;
            default:
                status = ImStatus.IM_STATUS_NON_LOGIN;
                break;
        }

        return status;
    }

    private final void innerLogout() {
        new StringBuilder().append("innerLogout, uid: ").append(uid);
        synchronized (lock) {
            final String lastUid = uid;
            uid = null;
            // The client is told to log out only when a login is in progress or done; the state
            // becomes NOT_LOGIN either way.
            if (state == LoginState.LOGIN_ING || state == LoginState.LOGIN_ED) {
                ImBizManager.this.logout(new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        new StringBuilder().append("logout success: ").append(lastUid);
                    }

                    @Override
                    public void onFailure(ImError error) {
                        new StringBuilder().append("logout fail, error: ").append(error.toString())
                                .append(", uid: ").append(lastUid);
                    }
                });
            }
            ImBizManager.this.setState(LoginState.NOT_LOGIN);
        }
    }

    public final void logout(LoginCallback callback) {
        new StringBuilder().append("IMBizManager logout, uid: ").append(UserSession.getUid());

        // 清除中间态FETCHED_UID的状态, 只要登录动作能发起, 都会进入LOGIN_ING状态
        ImBizManager.this.setState(LoginState.NOT_LOGIN);
        client.logout(callback);
    }

    final void setState(LoginState state) {
        synchronized (lock) {
            // Notifies only on an actual change; FETCHED_UID has no case, so entering it sends no
            // status.
            if (ImBizManager.this.state != state) {
                ImBizManager.this.state = state;
                switch (ImBizManager.this.state) {
                    case LOGIN_ED:
                        StatusNotifier.getInstance().notifyStatus(ImStatus.IM_STATUS_LOGIN_ED);
                        break;
                    case LOGIN_ING:
                    case FETCHING_UID:
                        StatusNotifier.getInstance().notifyStatus(ImStatus.IM_STATUS_LOGIN_ING);
                        break;
                    case NOT_LOGIN:
                        StatusNotifier.getInstance().notifyStatus(ImStatus.IM_STATUS_NON_LOGIN);
                        break;
                }
            }

        }
    }

    final class LoginCallbackWrapper implements LoginCallback {
        private LoginCallback callback;

        LoginCallbackWrapper(LoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            // State moves to LOGIN_ED before the caller's onSuccess runs, so getStatus called from
            // inside it already reports logged in.
            ImBizManager.this.setState(ImBizManager.LoginState.LOGIN_ED);
            new StringBuilder().append("login success, uid: ").append(uid);

            if (this.callback != null) {
                this.callback.onSuccess();
            }

        }

        @Override
        public void onFailure(ImError error) {
            if (this.callback != null) {
                this.callback.onFailure(error);
            }

            // The caller hears of the failure before the state moves. A known uid leaves
            // FETCHED_UID so a later addBiz retries, while an empty one, as cleared by
            // innerLogout, returns to NOT_LOGIN.
            ImBizManager.this.setState(TextUtils.isEmpty(uid) ? ImBizManager.LoginState.NOT_LOGIN : ImBizManager.LoginState.FETCHED_UID);
            Logger.log("IMBizManager", "login fail, uid: " + uid, "e");
        }
    }
}
