/*
 * Groups a type name, subtype and behavior with a list of DataBean entries. Each entry records a
 * channel name, an action, two extra strings and a Long tm value. Both classes are plain mutable
 * holders, and their toString output nests because printing the list calls each entry's toString.
 */
package com.melredor.bean;

import java.util.List;

public class CallLog {

    private String typeName;
    private String subType;
    private String behavior;
    /**
     * Starts as null, and the getter returns this list itself, so callers must check for null
     * before iterating.
     */
    private List<DataBean> data;

    public String getBehavior() {
        return behavior;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getSubType() {
        return subType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setBehavior(String behavior) {
        this.behavior = behavior;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        // The label reads CallLogBean rather than the class name. data is printed first: as null
        // when unset, otherwise as the list's bracketed form of each DataBean string.
        return "CallLogBean{" +
                "data=" + data +
                ", typeName='" + typeName + '\'' +
                ", subType='" + subType + '\'' +
                ", behavior='" + behavior + '\'' +
                '}';
    }

    public static class DataBean {

        private String channelName;
        private String action;
        private String ext;
        private String ext2;
        /**
         * A boxed Long, so it may be null; unboxing a null tm into a long throws a
         * NullPointerException, and toString prints it as null.
         */
        private Long tm;

        public String getAction() {
            return action;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getExt() {
            return ext;
        }

        public String getExt2() {
            return ext2;
        }

        public Long getTm() {
            return tm;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setExt2(String ext2) {
            this.ext2 = ext2;
        }

        public void setTm(Long tm) {
            this.tm = tm;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "channelName='" + channelName + '\'' +
                    ", action='" + action + '\'' +
                    ", ext='" + ext + '\'' +
                    ", ext2='" + ext2 + '\'' +
                    ", tm=" + tm +
                    '}';
        }
    }
}
