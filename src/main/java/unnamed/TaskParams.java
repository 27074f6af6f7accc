/*
 * Task state is kept as a concurrent key-value map of parameters and listeners, plus settings and
 * a stat record. Setters return the task cast to RETURN_TYPE for chaining, and setting a stat
 * fires the "stat" event.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.webview.export.annotations.Reflection;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class TaskParams<RETURN_TYPE extends TaskParams<RETURN_TYPE, CALLBACK_TYPE>, CALLBACK_TYPE extends TaskParams<RETURN_TYPE, CALLBACK_TYPE>> extends LoadTask<RETURN_TYPE, CALLBACK_TYPE> {
    public ConcurrentHashMap<String, Object> params = new ConcurrentHashMap<>();
    protected TaskConfig settings;
    protected Pair<String, HashMap<String, String>> stat;

    public TaskParams() {
        super(null);
    }

    /**
     * Listener that copies another task's stat into the enclosing task, which then fires its own
     * "stat" event.
     */
    public final class StatForwarder<CB_TYPE extends TaskParams<CB_TYPE, CB_TYPE>> implements ValueCallback<CB_TYPE> {
        @Override
        public final void onReceiveValue(CB_TYPE source) {
            setStat(source.getStat());
        }
    }

    public final RETURN_TYPE setSettings(TaskConfig settings) {
        this.settings = settings;
        return (RETURN_TYPE) this;
    }

    public final TaskConfig getSettings() {
        return this.settings;
    }

    public RETURN_TYPE putParam(String key, Object param) {
        // ConcurrentHashMap rejects null values, so a null param means removing the key.
        if (param == null) {
            this.params.remove(key);
        } else {
            this.params.put(key, param);
        }
        return (RETURN_TYPE) this;
    }

    @Reflection
    public final Pair<String, HashMap<String, String>> getStat() {
        return this.stat;
    }

    protected RETURN_TYPE putAllParams(ConcurrentHashMap<String, Object> params) {
        // A fresh map is built, so later changes to the argument do not reach this task, and all
        // earlier entries are lost.
        ConcurrentHashMap<String, Object> nps = new ConcurrentHashMap<>();
        nps.putAll(params);
        this.params = nps;
        return (RETURN_TYPE) this;
    }

    public final Object getParam(String key) {
        return this.params.get(key);
    }

    public final Context getContext() {
        // Throws ClassCastException if CONTEXT holds something other than a Context.
        return (Context) getParam("CONTEXT");
    }

    public final void setStat(Pair<String, HashMap<String, String>> stat) {
        this.stat = stat;
        fireEvent("stat");
    }
}
