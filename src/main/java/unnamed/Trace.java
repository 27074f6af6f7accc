package unnamed;

/** Marks the checkpoints a setup passes, in the verbose log. */
final class Trace {
    private Trace() {
    }

    static void mark(int point) {
        // Only the number is logged: no time or thread.
        android.util.Log.v("Trace", "mark " + point);
    }
}
