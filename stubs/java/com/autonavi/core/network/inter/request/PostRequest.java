/*
 * Stand-in for the app framework's HTTP library (see HttpService): a POST, with a body of its
 * own or, without one, its parameters as a form. Retries, priority and channel are kept and not
 * used; the replacement sends each request once, with its own timeouts.
 */
package com.autonavi.core.network.inter.request;

public class PostRequest extends HttpRequest {

    protected int mRetryTimes;
    protected int mTimeout;
    protected int mPriority;
    protected int mChannel;
    protected String mContentType;
    private byte[] body;

    public PostRequest() {
        mMethod = 1;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setRetryTimes(int retryTimes) {
        mRetryTimes = retryTimes;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setChannel(int channel) {
        mChannel = channel;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }
}
