package unnamed;

/** An error of the web-view SDK, with the code that tells its callers what failed. */
public class LibraryException extends RuntimeException {
    public final int code;

    public LibraryException(int code, String message) {
        super(message);
        this.code = code;
    }

    public LibraryException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    /** An error that has no code of its own. */
    public LibraryException(Throwable cause) {
        this(0, cause);
    }
}
