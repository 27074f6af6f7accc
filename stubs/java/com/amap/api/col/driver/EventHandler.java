/*
 * Stand-in for the push transport's handler of one named event (see PushConnection).
 */
package com.amap.api.col.driver;

import org.json.JSONArray;

public interface EventHandler {
    void onEvent(JSONArray arguments);
}
