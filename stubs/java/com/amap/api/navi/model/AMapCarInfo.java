/*
 * Stand-in for the navigation SDK's car of a route request: its plate and type.
 */
package com.amap.api.navi.model;

public class AMapCarInfo {

    private String carNumber;
    private String carType;

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarType() {
        return carType;
    }
}
