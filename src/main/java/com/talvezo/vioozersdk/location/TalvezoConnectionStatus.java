package com.talvezo.vioozersdk.location;

/** The last location upload and when it was made. */
public class TalvezoConnectionStatus {

    private Object request;
    private long requestTime;

    /** A TalvezoLocationRequest, or one with its confidence. */
    public Object getRequest() {
        return request;
    }

    public void setRequest(Object request) {
        this.request = request;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
