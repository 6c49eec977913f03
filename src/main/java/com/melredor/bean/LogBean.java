/*
 * Describes one log upload: a header of client, device and session fields plus a list of event
 * records in the nested DataBean. Every field has a plain getter and setter. toString prints the
 * header and then each record through DataBean.toString, so a whole batch fits in one log line.
 */
package com.melredor.bean;

import java.util.List;

public class LogBean {

    /**
     * Event records of this upload; null until setData is called, and the list is stored and
     * returned without copying.
     */
    private List<DataBean> data;

    /**
     * The three fields below classify the entry; they are free strings, and no set of allowed
     * values is checked here.
     */
    private String log_type;
    private String subtype;
    private String behavior;

    /**
     * Field names use snake_case as written, and the accessors are built on them (getAndroid_id,
     * setUser_id), so renaming a field means renaming its accessors too; any mapper that reads
     * fields by name sees these exact spellings.
     */
    private String utm_source;
    private String android_id;
    private String user_id;
    private String pkg;
    private String chn_id;
    private String ver;
    private String platform;
    /**
     * platform_ver and sec_id are ints while the other version and id fields are strings, so these
     * two default to 0 rather than null when unset.
     */
    private int platform_ver;
    private String model;
    private String p_ver;
    private String lan_id;
    private int sec_id;
    private String sys_lan;
    private String country;
    /**
     * Because these boolean fields already start with is, their getters come out as isIs_in_bg and
     * isIs_anchor; accessor-based introspection reads them as the properties is_in_bg and
     * is_anchor.
     */
    private boolean is_in_bg;
    private boolean is_anchor;
    private String client_type;
    private String bizver;
    /**
     * Header timestamp; DataBean has its own tm, so a batch carries one time for the upload and
     * one for each event.
     */
    private long tm;

    public String getAndroid_id() {
        return android_id;
    }

    public String getBehavior() {
        return behavior;
    }

    public String getBizver() {
        return bizver;
    }

    public String getChn_id() {
        return chn_id;
    }

    public String getClient_type() {
        return client_type;
    }

    public String getCountry() {
        return country;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getLan_id() {
        return lan_id;
    }

    public String getLog_type() {
        return log_type;
    }

    public String getModel() {
        return model;
    }

    public String getP_ver() {
        return p_ver;
    }

    public String getPkg() {
        return pkg;
    }

    public String getPlatform() {
        return platform;
    }

    public int getPlatform_ver() {
        return platform_ver;
    }

    public int getSec_id() {
        return sec_id;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getSys_lan() {
        return sys_lan;
    }

    public long getTm() {
        return tm;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUtm_source() {
        return utm_source;
    }

    public String getVer() {
        return ver;
    }

    public boolean isIs_anchor() {
        return is_anchor;
    }

    public boolean isIs_in_bg() {
        return is_in_bg;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setBehavior(String behavior) {
        this.behavior = behavior;
    }

    public void setBizver(String bizver) {
        this.bizver = bizver;
    }

    public void setChn_id(String chn_id) {
        this.chn_id = chn_id;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setIs_anchor(boolean is_anchor) {
        this.is_anchor = is_anchor;
    }

    public void setIs_in_bg(boolean is_in_bg) {
        this.is_in_bg = is_in_bg;
    }

    public void setLan_id(String lan_id) {
        this.lan_id = lan_id;
    }

    public void setLog_type(String log_type) {
        this.log_type = log_type;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setP_ver(String p_ver) {
        this.p_ver = p_ver;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlatform_ver(int platform_ver) {
        this.platform_ver = platform_ver;
    }

    public void setSec_id(int sec_id) {
        this.sec_id = sec_id;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setSys_lan(String sys_lan) {
        this.sys_lan = sys_lan;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUtm_source(String utm_source) {
        this.utm_source = utm_source;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers and booleans are not, so a null
        // string prints as 'null'; data goes through List.toString, giving [DataBean{...}, ...] or
        // plain null.
        return "LogBean{" +
                "data=" + data +
                ", log_type='" + log_type + '\'' +
                ", subtype='" + subtype + '\'' +
                ", behavior='" + behavior + '\'' +
                ", utm_source='" + utm_source + '\'' +
                ", android_id='" + android_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", pkg='" + pkg + '\'' +
                ", chn_id='" + chn_id + '\'' +
                ", ver='" + ver + '\'' +
                ", platform='" + platform + '\'' +
                ", platform_ver=" + platform_ver +
                ", model='" + model + '\'' +
                ", p_ver='" + p_ver + '\'' +
                ", lan_id='" + lan_id + '\'' +
                ", sec_id=" + sec_id +
                ", sys_lan='" + sys_lan + '\'' +
                ", country='" + country + '\'' +
                ", is_in_bg=" + is_in_bg +
                ", is_anchor=" + is_anchor +
                ", client_type='" + client_type + '\'' +
                ", bizver='" + bizver + '\'' +
                ", tm=" + tm +
                '}';
    }

    /**
     * One event inside a log entry. It is static, so it can be built without a LogBean. It follows
     * the same getter and setter pattern, and LogBean.toString reuses its toString for each list
     * element.
     */
    public static class DataBean {
        private String event;
        private String code;
        private String uuid;
        private String orderId;
        /**
         * durationTime, elapsedTime and tm are longs and resultCode is an int, all 0 by default;
         * this class does not fix their units.
         */
        private long durationTime;
        private String result;
        private int resultCode;
        private long elapsedTime;
        private long tm;

        public String getCode() {
            return code;
        }

        public long getDurationTime() {
            return durationTime;
        }

        public long getElapsedTime() {
            return elapsedTime;
        }

        public String getEvent() {
            return event;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getResult() {
            return result;
        }

        public int getResultCode() {
            return resultCode;
        }

        public long getTm() {
            return tm;
        }

        public String getUuid() {
            return uuid;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDurationTime(long durationTime) {
            this.durationTime = durationTime;
        }

        public void setElapsedTime(long elapsedTime) {
            this.elapsedTime = elapsedTime;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public void setTm(long tm) {
            this.tm = tm;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        @Override
        public String toString() {
            // Prints durationTime and elapsedTime before result and resultCode, which differs from
            // the order the fields are declared in.
            return "DataBean{" +
                    "event='" + event + '\'' +
                    ", code='" + code + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", durationTime=" + durationTime +
                    ", elapsedTime=" + elapsedTime +
                    ", result='" + result + '\'' +
                    ", resultCode=" + resultCode +
                    ", tm=" + tm +
                    '}';
        }
    }
}
