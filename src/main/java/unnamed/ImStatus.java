/*
 * Login status codes 0 to 2 that ImBizManager reports through StatusNotifier.
 */
package unnamed;

public enum ImStatus {
    /**
     * 登录状态码
     */
    IM_STATUS_NON_LOGIN(0),
    IM_STATUS_LOGIN_ING(1),
    IM_STATUS_LOGIN_ED(2);

    public final int code;

    ImStatus(int code) {
        this.code = code;
    }
}
