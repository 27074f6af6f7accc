package unnamed;

import com.alibaba.android.ark.AIMError;

/**
 * An IM failure as the app sees it: the IM SDK's errors keep their code and reason.
 */
public final class ImError {

    public final int code;
    public final String message;

    public ImError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ImError(AIMError error) {
        this(error.code, error.reason);
    }

    @Override
    public String toString() {
        return "ImError{code=" + code + ", message=" + message + "}";
    }
}
