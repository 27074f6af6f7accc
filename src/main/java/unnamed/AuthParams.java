/*
 * Carries the app key and device id that AuthTokenCallback posts for a token.
 */
package unnamed;

public final class AuthParams {
    public String appKey;
    /**
     * 设备id
     */
    public String deviceId;
    public String extra1;
    public String extra2;
    public String extra3;
    public String extra4;
}
