package com.amap.api.col.driver;

/**
 * The track service's answer to a vehicle position upload.
 */
public final class VehicleUploadResponse extends ResultBase {
}
