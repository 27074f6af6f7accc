package unnamed;

/**
 * The end of a call to the IM conversation service.
 */
public interface ConvCallback {

    void onSuccess();

    void onFailure(ImError error);
}
