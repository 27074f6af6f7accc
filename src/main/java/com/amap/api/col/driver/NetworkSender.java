/*
 * Turns a request into one HTTP exchange and returns the reply body with both exchange ids. send
 * puts the encoded parameters in the address and posts the request's own body if it has one, while
 * sendWithoutQuery posts the parameters as a form; both end in exchange, which applies the
 * request's proxy, timeouts and headers and reads the reply.
 */
package com.amap.api.col.driver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Sends the SDK's requests over HttpURLConnection and gives back the reply of a 200 answer;
 * anything else is a TraceHttpException whose message names the kind of failure. The second
 * argument of the send methods is the request's transport; no request chooses the second one, and
 * both go the same way.
 */
public final class NetworkSender {

    /** HttpURLConnection keeps its own connection pool, so there is nothing to set up. */
    public static void prepare() {
    }

    /**
     * The parameters go in the address (unless it has a query already); the body, if any, is
     * posted, else the address is fetched.
     */
    public static NetworkResponse send(BaseRequest request, boolean transport2) throws TraceHttpException {
        String url = request.getURL();
        String query = query(request.getParams());
        // An empty parameter map adds no bare "?" to the address.
        if (!query.isEmpty() && url.indexOf('?') < 0) {
            url = url + "?" + query;
        }
        // A null entity leaves the connection as a GET, and no form Content-Type is set.
        return exchange(request, url, request.getEntityBytes(), null);
    }

    /** The parameters are posted as a form to the bare address. */
    public static NetworkResponse sendWithoutQuery(BaseRequest request, boolean transport2) throws TraceHttpException {
        try {
            // getBytes fails only on an unknown charset, which is reported as the unknown-error
            // kind.
            return exchange(request, request.getURL(), query(request.getParams()).getBytes("UTF-8"),
                    "application/x-www-form-urlencoded");
        } catch (IOException e) {
            throw new TraceHttpException("未知的错误", -1, e.getMessage());
        }
    }

    private static String query(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The "&" goes only before the second and later pairs; keys and values are
                // URL-encoded in the platform default charset, so {q="a b"} gives q=a+b, and a
                // null value gives "q=".
                query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey()))
                        .append('=').append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue()));
            }
        }
        return query.toString();
    }

    private static NetworkResponse exchange(BaseRequest request, String url, byte[] body, String formType)
            throws TraceHttpException {
        HttpURLConnection connection = null;
        try {
            URL address = new URL(url);
            connection = (HttpURLConnection) (request.getProxy() == null ? address.openConnection()
                    : address.openConnection(request.getProxy()));
            connection.setConnectTimeout(request.getConnectionTimeout());
            connection.setReadTimeout(request.getSoTimeout());
            NetworkResponse response = new NetworkResponse();
            // A fresh csid for every exchange, sent as a header and kept on the response.
            response.csid = RouteUtil.randomUuid();
            Map<String, String> headers = request.getRequestHead();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Set after the request's headers, so it replaces any Content-Type they give; csid and
            // sdkname likewise replace same-named headers.
            if (formType != null) {
                connection.setRequestProperty("Content-Type", formType);
            }
            connection.setRequestProperty("csid", response.csid);
            connection.setRequestProperty("sdkname", request.getSDKName());
            if (body != null) {
                // setDoOutput turns the request into a POST; the stream is closed before
                // getResponseCode completes the exchange.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // Any status but 200, other 2xx codes included, becomes an exception that carries the
            // status and its reason phrase.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new TraceHttpException("服务器返回错误 - HTTP " + status, status, connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The whole reply is read into memory in 4 KB chunks until read returns -1.
            for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                reply.write(buffer, 0, read);
            }
            in.close();
            response.body = reply.toByteArray();
            // gsid is null when the server sends no such header.
            response.gsid = connection.getHeaderField("gsid");
            return response;
        } catch (ConnectException e) {
            throw new TraceHttpException("http连接失败 - ConnectionException", -1, e.getMessage());
        } catch (SocketException | SocketTimeoutException e) {
            throw new TraceHttpException("socket 连接异常 - SocketException", -1, e.getMessage());
        } catch (UnknownHostException | UnknownServiceException e) {
            throw new TraceHttpException("服务器连接失败 - UnknownServiceException", -1, e.getMessage());
        } catch (IOException e) {
            throw new TraceHttpException("未知的错误", -1, e.getMessage());
        } finally {
            // Runs on every path, the non-200 throw included; connection is still null only if the
            // address or opening failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
