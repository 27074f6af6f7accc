package unnamed;

import com.autonavi.server.aos.serverkey;

/**
 * The app backend that the app's own requests go to, and the app's id that each of them carries
 * as "_yy_eid"; both are serverkey settings.
 */
public final class EventIds {

    public static final String SERVER_URL = "server_url";
    public static final String EID = "eid";

    private EventIds() {
    }

    public static String getServerUrl() {
        return serverkey.getSetting(SERVER_URL, serverkey.BACKEND);
    }

    public static String getEid() {
        return serverkey.getSetting(EID, "");
    }
}
