package com.alibaba.security.biometrics.service.util.params;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

/**
 * Builds the parameters object T of a subclass (e.g. ParamsHelper&lt;ALBiometricsParams&gt;) from
 * a Bundle: each entry goes to T's public field of the same name, and a JSON string given for a
 * field of another type fills an object of that type, field by field. Entries with no such field
 * are left out.
 */
public class ParamsHelper<T> {

    private final T params;

    @SuppressWarnings("unchecked")
    public ParamsHelper(Bundle bundle) {
        // T is read from the subclass's generic superclass, so the class must be subclassed with a
        // concrete type. A plain new ParamsHelper<X>(b), or a subclass that passes on a type
        // variable, fails this cast.
        Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        params = newInstance(type);
        // A null bundle leaves T as its constructor made it.
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                setField(key, bundle.get(key));
            }
        }
    }

    public T getParams() {
        return params;
    }

    public void setParam(String key, boolean value) {
        setField(key, value);
    }

    public void setParam(String key, int value) {
        setField(key, value);
    }

    public void setParam(String key, float value) {
        setField(key, value);
    }

    public void setParam(String key, int[] value) {
        setField(key, value);
    }

    public void setParam(String key, String value) {
        setField(key, value);
    }

    public void setParam(String key, byte[] value) {
        setField(key, value);
    }

    private void setField(String key, Object value) {
        try {
            // getField finds only public fields, inherited ones included. A key that names a
            // non-public field is skipped like an unknown key.
            Field field = params.getClass().getField(key);
            // A String for a non-String field is parsed as a JSON object. For example,
            // "{\"actionCount\":3}" for biometricsConfig gives a BiometricsConfig with actionCount
            // 3.
            if (value instanceof String && field.getType() != String.class) {
                value = fromJson(field.getType(), new JSONObject((String) value));
            }
            // A value of the wrong type throws IllegalArgumentException from set, and it is not
            // caught here. Examples are an Integer for a boolean field or null for a primitive.
            field.set(params, value);
        } catch (NoSuchFieldException e) {
            // not a parameter of T
        } catch (IllegalAccessException | JSONException e) {
            // Malformed JSON fails the whole build, with the key as the message.
            throw new IllegalArgumentException(key, e);
        }
    }

    /**
     * JSON numbers are narrowed to the field's int or float.
     */
    private static Object fromJson(Class<?> type, JSONObject json) throws IllegalAccessException, JSONException {
        Object object = newInstance(type);
        for (Field field : type.getFields()) {
            // Fields absent from the JSON keep their constructor values, e.g. BiometricsConfig's
            // -1.
            if (json.has(field.getName())) {
                Object value = json.get(field.getName());
                if (field.getType() == int.class) {
                    // The value is truncated, so JSON 2.7 gives 2. A non-number throws
                    // ClassCastException.
                    value = ((Number) value).intValue();
                } else if (field.getType() == float.class) {
                    value = ((Number) value).floatValue();
                }
                // Other types take the JSON value as it is. A JSON number for a String field makes
                // set throw IllegalArgumentException.
                field.set(object, value);
            }
        }
        return object;
    }

    private static <O> O newInstance(Class<O> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
