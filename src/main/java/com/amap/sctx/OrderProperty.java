package com.amap.sctx;

/**
 * The order a route session is about, as the host app gives it: its id and type (1 is a carpool
 * order), the track service it belongs to, and the car and, for a carpool order, the passenger.
 */
public class OrderProperty {
    private final int orderType;
    private final String orderId;
    private String serviceId;
    private CarInfo carInfo;
    private UserInfo userInfo;

    public OrderProperty(int orderType, String orderId) {
        this.orderType = orderType;
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
