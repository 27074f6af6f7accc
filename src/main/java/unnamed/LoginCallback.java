package unnamed;

/**
 * The end of an IM login or logout.
 */
public interface LoginCallback {

    void onSuccess();

    /**
     * Carries the error of the login or logout that failed.
     */
    void onFailure(ImError error);
}
