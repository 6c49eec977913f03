/*
 * Reports a switch flag, a free-call flag and a remaining free-call count. All three are boxed, so
 * unset values are null, and only the count has a setter.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class FreeCallStatus {
    private Boolean isSwitch;
    private Boolean isFreeCall;
    private Integer residueFreeCallTimes;

    public Boolean getFreeCall() {
        return isFreeCall;
    }

    public Integer getResidueFreeCallTimes() {
        return residueFreeCallTimes;
    }

    public Boolean getSwitch() {
        return isSwitch;
    }


    public void setResidueFreeCallTimes(Integer residueFreeCallTimes) {
        this.residueFreeCallTimes = residueFreeCallTimes;
    }
}
