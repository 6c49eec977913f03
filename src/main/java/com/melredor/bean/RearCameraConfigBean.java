/*
 * Holds an open flag, a coin count and a day count, with accessors and a toString; the two ints
 * default to 0.
 */
package com.melredor.bean;

public class RearCameraConfigBean {

    /**
     * The accessors isOpenCamera and setOpenCamera expose the property openCamera, while the field
     * itself is named isOpenCamera.
     */
    private boolean isOpenCamera;
    private int openCoins;
    private int openDay;

    public int getOpenCoins() {
        return openCoins;
    }

    public int getOpenDay() {
        return openDay;
    }

    public boolean isOpenCamera() {
        return isOpenCamera;
    }

    public void setOpenCamera(boolean openCamera) {
        isOpenCamera = openCamera;
    }

    public void setOpenCoins(int openCoins) {
        this.openCoins = openCoins;
    }

    public void setOpenDay(int openDay) {
        this.openDay = openDay;
    }

    @Override
    public String toString() {
        return "RearCameraConfigBean{" +
                "isOpenCamera=" + isOpenCamera +
                ", openCoins=" + openCoins +
                ", openDay=" + openDay +
                '}';
    }
}
