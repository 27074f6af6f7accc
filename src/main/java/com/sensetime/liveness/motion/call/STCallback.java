/*
 * Interface through which result maps and log maps reach a receiver.
 */
package com.sensetime.liveness.motion.call;

import java.util.Map;

public interface STCallback
{
    public void callback( Map<String, String> resultMap );

    public void addALCLog( Map<String, String> resultMap );
}
