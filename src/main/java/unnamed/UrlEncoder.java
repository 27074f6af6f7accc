/*
 * Joins the fields into one form string and percent-encodes each key and value with the named
 * charset. An empty list gives "", and the field ("a b", "1") in UTF-8 gives "a+b=1".
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Writes form fields as an url-encoded form, "key=value" joined with "&".
 */
public final class UrlEncoder {

    private UrlEncoder() {
    }

    public static String format(List<KeyValuePair> fields, String charset) {
        StringBuilder form = new StringBuilder();
        try {
            for (KeyValuePair field : fields) {
                // Each field adds at least "=", so the builder is empty only before the first
                // field, and "&" goes before every field but the first.
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(field.key, charset))
                        .append('=').append(URLEncoder.encode(field.value, charset));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(charset, e);
        }
        return form.toString();
    }
}
