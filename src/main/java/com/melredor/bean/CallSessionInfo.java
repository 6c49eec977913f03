/*
 * Groups the values for one call session: a batch id, an int call source, a client session id and
 * a list of supported video SDK codes, each with a plain getter and setter.
 */
package com.melredor.bean;

import java.util.List;

public class CallSessionInfo {
    private String batchId;
    private int callSource;
    private String clientSessionId;
    /**
     * Stores the list the setter receives by reference, so later changes to that list show through
     * getSupportVideoSdks; it is null until set.
     */
    private List<Integer> supportVideoSdks;

    public String getBatchId() {
        return batchId;
    }

    public int getCallSource() {
        return callSource;
    }

    public String getClientSessionId() {
        return clientSessionId;
    }

    public List<Integer> getSupportVideoSdks() {
        return supportVideoSdks;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setCallSource(int callSource) {
        this.callSource = callSource;
    }

    public void setClientSessionId(String clientSessionId) {
        this.clientSessionId = clientSessionId;
    }

    public void setSupportVideoSdks(List<Integer> supportVideoSdks) {
        this.supportVideoSdks = supportVideoSdks;
    }
}
