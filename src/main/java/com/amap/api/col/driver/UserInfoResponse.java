/*
 * ResultBase subtype that PositionRequest.parseResponse fills with code, message and detail.
 */
package com.amap.api.col.driver;

public final class UserInfoResponse extends ResultBase {
}
