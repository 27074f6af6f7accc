/*
 * Builds a POST whose body is the URL-encoded, gzip-compressed union of two parameter maps.
 * Callers add form params with the inherited addParam and extras with putExtra. build merges the
 * extras first and the form params second, encodes the result as UTF-8, gzips the bytes and
 * returns this request. Extras are sent in the body as well, and AlcRecordUploader reads both maps
 * for signing before calling build. The Content-Encoding header is not set here; the caller adds
 * it.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.core.network.inter.request.HttpRequest;
import com.autonavi.core.network.inter.request.PostRequest;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * 以GZIP压缩表单参数提交的POST请求
 */
public final class FormPostRequest extends PostRequest {

    /**
     * Created lazily by putExtra, so it stays null, and getExtraParams returns null, until the
     * first putExtra call.
     */
    protected Map<String, String> extraParams;

    protected List<String> signKeys = new ArrayList<>();

    public FormPostRequest() {
        mMethod = 1;
        setContentType("text/html;charset=UTF-8");
    }

    /**
     * 待签名参数
     */
    public final void putExtra(String key, String value) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        // Null values are dropped, so the key is absent rather than mapped to null.
        if (value != null) {
            extraParams.put(key, value);
        }
    }

    public final Map<String, String> getExtraParams() {
        return extraParams;
    }

    public final HttpRequest build() {
        setRetryTimes(mRetryTimes);
        setTimeout(mTimeout);
        setPriority(mPriority);
        setChannel(mChannel);

        HashMap<String, String> params = new HashMap<>();

        if (extraParams != null) {
            params.putAll(extraParams);
        }

        Map<String, String> cp = getParams();
        if (cp != null) {
            // On a duplicate key the form param wins, e.g. extra md5="x" and form md5="y" send
            // "y".
            params.putAll(cp);// 此处参数优先级高
        }

        // With no params at all, no body is set and the request is returned unchanged.
        if (!params.isEmpty()) {
            String paramsStr = encodeParams(params);

            byte[] body = null;
            try {
                // If the UTF-8 conversion fails, the body stays null and gzip(null) keeps it null.
                body = paramsStr.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            setBody(body);

            // Form-urlencoded is applied only when no content type is set at this point.
            if (TextUtils.isEmpty(mContentType)) {
                setContentType("application/x-www-form-urlencoded");
            }

            // 请求体使用GZIP压缩
            setBody(gzip(getBody()));
        }

        return this;
    }

    /**
     * Pairs follow HashMap iteration order, not insertion order.
     */
    private static String encodeParams(Map<String, String> params) {
        String paramString = "";
        if (params.isEmpty()) {
            return paramString;
        }
        List<KeyValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(new KeyValuePair(entry.getKey(), entry.getValue()));
        }
        paramString = UrlEncoder.format(pairs, "UTF-8");
        return paramString;
    }

    /**
     * Returns null for null or empty input or on any failure. close() must run before
     * toByteArray() so that the gzip trailer is written into the buffer.
     */
    private static byte[] gzip(byte[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            gzip.close();
            return bos.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
