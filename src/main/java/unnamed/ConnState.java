/*
 * Maps connection states to integer codes 0 to 4 and back.
 */
package unnamed;

public enum ConnState {
    /**
     * 连接状态码
     */
    UNCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2),
    AUTHING(3),
    AUTHED(4);

    public final int code;

    ConnState(int code) {
        this.code = code;
    }

    /**
     * Any code outside 1 to 4, including 0 and negatives, maps to UNCONNECTED, so lookup never
     * throws.
     */
    public static ConnState fromCode(int code) {
        switch (code) {
            case 1:
                return CONNECTING;
            case 2:
                return CONNECTED;
            case 3:
                return AUTHING;
            case 4:
                return AUTHED;
            default:
                return UNCONNECTED;
        }
    }
}
