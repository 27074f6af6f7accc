/*
 * Stand-in for the navigation SDK's settings: the label stamped on the routes calculated next,
 * and the online car-hailing XML, kept as given.
 */
package com.amap.api.navi;

public class NaviSetting {

    volatile String labelId;
    volatile String onlineCarHailingXml;

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setOnlineCarHailingXML(String xml) {
        onlineCarHailingXml = xml;
    }
}
