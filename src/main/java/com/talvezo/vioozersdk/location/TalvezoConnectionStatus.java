package com.talvezo.vioozersdk.location;

/** The last location upload and when it was made. */
public class TalvezoConnectionStatus {

    private Object request;
    private long requestTime;

    public void setRequest(Object request) {
        this.request = request;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
