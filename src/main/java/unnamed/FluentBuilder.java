/*
 * Chainable setters over TaskParams that cast this to RETURN_TYPE so subclasses keep their own
 * type through a chain; listeners and plain parameters end up in the same key-value map.
 */
package unnamed;

import android.webkit.ValueCallback;

import com.uc.webview.export.annotations.Api;

import java.util.concurrent.ConcurrentHashMap;

@Api
public class FluentBuilder<RETURN_TYPE extends FluentBuilder<RETURN_TYPE, CALLBACK_TYPE>, CALLBACK_TYPE extends FluentBuilder<RETURN_TYPE, CALLBACK_TYPE>> extends TaskParams {

    @Override
    public final LoadTask addListener(String key, ValueCallback vc) {
        // A listener is just a parameter stored under its key, so a null callback removes that
        // key.
        return putCallback(key, vc);
    }

    @Override
    public final TaskParams putParam(String key, Object value) {
        return put(key, value);
    }

    @Override
    public final TaskParams putAllParams(ConcurrentHashMap params) {
        super.putAllParams(params);
        return this;
    }

    public final RETURN_TYPE putCallback(String key, ValueCallback<CALLBACK_TYPE> vc) {
        return (RETURN_TYPE) super.putParam(key, vc);
    }

    /**
     * Replaces the whole map with a copy of params, dropping earlier entries.
     */
    public final RETURN_TYPE putAll(ConcurrentHashMap<String, Object> params) {
        super.putAllParams(params);
        return (RETURN_TYPE) this;
    }

    public final RETURN_TYPE put(String key, Object value) {
        return (RETURN_TYPE) super.putParam(key, value);
    }

    public final String getInitType() {
        // Throws ClassCastException if bo_init_type holds a non-String, and returns null when it
        // is unset.
        return (String) getParam("bo_init_type");
    }

}
