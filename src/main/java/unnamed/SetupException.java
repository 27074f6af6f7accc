/*
 * Setup failure carrying an error code with a message or a cause, or just a cause, passed on to
 * LibraryException.
 */
package unnamed;

import com.uc.webview.export.annotations.Api;

@Api
public final class SetupException extends LibraryException {
    public SetupException(int code, String message) {
        super(code, message);
    }

    public SetupException(int code, Throwable cause) {
        super(code, cause);
    }

    public SetupException(Throwable cause) {
        super(cause);
    }
}
