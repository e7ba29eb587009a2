package com.talvezo.vioozersdk.location;

import com.talvezo.vioozersdk.server.TalvezoLocationRequest;

/** The last location upload and when it was made. */
public class TalvezoConnectionStatus {

    private TalvezoLocationRequest request;
    private long requestTime;

    public TalvezoLocationRequest getRequest() {
        return request;
    }

    public void setRequest(TalvezoLocationRequest request) {
        this.request = request;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
