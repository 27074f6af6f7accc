package unnamed;

/**
 * The driver signed in to the app: the sign-in sets the uid, the IM code reads it.
 */
public final class UserSession {

    /**
     * Volatile, so a uid set on one thread is seen on others; null until the first set.
     */
    private static volatile String uid;

    private UserSession() {
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String signedInUid) {
        uid = signedInUid;
    }
}
