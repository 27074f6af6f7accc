package com.amap.sctx;

/**
 * The driver's car: its id on the track service, plate, city, and the vehicle and power types
 * that the navigation engine routes by.
 */
public class CarInfo {
    /**
     * Every value is fixed by the constructor. None is checked, so any may be null or 0.
     */
    private final String vehicleID;
    private final String plateNumber;
    private final String city;
    private final int vehicleType;
    private final int powerType;

    public CarInfo(String vehicleID, String plateNumber, String city, int vehicleType, int powerType) {
        this.vehicleID = vehicleID;
        this.plateNumber = plateNumber;
        this.city = city;
        this.vehicleType = vehicleType;
        this.powerType = powerType;
    }

    public String getVehicleID() {
        return vehicleID;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getCity() {
        return city;
    }

    /**
     * Passed on as given; this class does not check the code against any range.
     */
    public int getVehicleType() {
        return vehicleType;
    }

    public int getPowerType() {
        return powerType;
    }
}
