package unnamed;

import com.uc.webview.export.annotations.Api;

@Api
public final class SetupException extends LibraryException {
    public SetupException(int i, String s) {
        super(i, s);
    }

    public SetupException(int i, Throwable th) {
        super(i, th);
    }

    public SetupException(Throwable th) {
        super(th);
    }
}
