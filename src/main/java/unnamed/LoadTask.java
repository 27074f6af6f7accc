package unnamed;

import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The root of the web-view core's tasks: a task runs on the core task it is attached to (or at
 * once when none is), and tells its listeners of each stage through events whose value is the
 * task itself. After run() a task fires "success", or "exception" with its error set.
 */
public class LoadTask<RETURN_TYPE extends LoadTask<RETURN_TYPE, CALLBACK_TYPE>, CALLBACK_TYPE extends LoadTask<RETURN_TYPE, CALLBACK_TYPE>> {
    /** The core task that runs this one; null runs it on the thread that starts it. */
    LoadTask taskThread;
    /** The thread a core task runs its tasks on. */
    Thread thread;
    private final Map<String, ValueCallback> listeners = new HashMap<>();
    private LibraryException error;
    /** Set by complete(): the task handed its work on, and the follow-up reports the outcome. */
    private boolean completed;
    /** Set by proceed(): a listener of "setup" lets the task go on to load the core. */
    boolean proceeding;

    public LoadTask(LoadTask taskThread) {
        this.taskThread = taskThread;
    }

    public LoadTask addListener(String event, ValueCallback callback) {
        listeners.put(event, callback);
        return this;
    }

    public LoadTask start() {
        if (taskThread != null) {
            ((TaskThread) taskThread).post(this);
        } else {
            perform();
        }
        return this;
    }

    public void run() {
    }

    /** Runs the task and reports its outcome; a RuntimeException becomes its error. */
    final void perform() {
        try {
            run();
            if (!completed) {
                fireEvent("success");
            }
        } catch (RuntimeException e) {
            onError(e instanceof LibraryException ? (LibraryException) e : new SetupException(e));
        }
    }

    /** A FluentBuilder keeps its callbacks among its params, where its addListener puts them. */
    ValueCallback getCallback(String event) {
        return this instanceof FluentBuilder ? (ValueCallback) ((FluentBuilder) this).getParam(event) : listeners.get(event);
    }

    final void fireEvent(String event) {
        ValueCallback callback = getCallback(event);
        if (callback != null) {
            callback.onReceiveValue(this);
        }
    }

    final void onError(LibraryException exception) {
        setError(exception);
        fireEvent("exception");
    }

    public final LibraryException getError() {
        return error;
    }

    final void setError(LibraryException exception) {
        error = exception;
    }

    public final void complete() {
        completed = true;
    }

    public final void proceed() {
        proceeding = true;
    }

    public void destroy() {
        fireEvent("die");
    }
}
