/*
 * Holds two on/off switches, one for calls and one for IM, set only through the constructor and
 * with no getters.
 */
package com.melredor.bean;

public class NotDisturbSettings {

     private boolean isSwitchNotDisturbCall;
     private boolean isSwitchNotDisturbIm;

    public NotDisturbSettings(boolean isSwitchNotDisturbCall, boolean isSwitchNotDisturbIm) {
        this.isSwitchNotDisturbCall = isSwitchNotDisturbCall;
        this.isSwitchNotDisturbIm = isSwitchNotDisturbIm;
    }
}
