/*
 * Holds seven String values: accessKeyId, callback, dir, expire, host, policy and signature. Each
 * has a plain getter and setter with no validation.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class OssPolicy {

    /**
     * All fields start null and no setter checks its input, so any of them may be null or empty
     * when read.
     */
    private String accessKeyId;
    private String callback;
    private String dir;
    private String expire;
    private String host;
    private String policy;
    private String signature;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getCallback() {
        return callback;
    }

    public String getDir() {
        return dir;
    }

    public String getExpire() {
        return expire;
    }

    public String getHost() {
        return host;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Builds a one-line dump under the label UserOssPolicy that lists all seven fields. The order
     * differs from the declarations and starts with accessKeyId, policy and signature. String
     * concatenation prints a null field as null rather than throwing.
     */
    @Override
    public String toString() {
        return "UserOssPolicy{" +
                "accessKeyId='" + accessKeyId + '\'' +
                ", policy='" + policy + '\'' +
                ", signature='" + signature + '\'' +
                ", expire='" + expire + '\'' +
                ", dir='" + dir + '\'' +
                ", host='" + host + '\'' +
                ", callback='" + callback + '\'' +
                '}';
    }
}
