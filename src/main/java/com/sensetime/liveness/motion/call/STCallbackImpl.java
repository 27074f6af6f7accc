/*
 * Process-wide holder that forwards result and log maps to a single registered STCallback and
 * carries a finish flag for callers to set and poll.
 */
package com.sensetime.liveness.motion.call;

import java.util.Map;

public class STCallbackImpl
{
    private static STCallbackImpl mInstance;

    private STCallback mCallback;

    private boolean mShouldFinished = false;

    private STCallbackImpl()
    {
    }

    /**
     * The instance is created lazily on the first call, and every later call returns that same
     * object.
     */
    public static STCallbackImpl getInstance()
    {
        if ( mInstance == null )
        {
            mInstance = new STCallbackImpl();
        }

        return mInstance;
    }

    public void callback( Map<String, String> resultMap )
    {
        // Maps passed before setCallback is called, or after it is given null, are dropped without
        // notice.
        if ( mCallback != null )
        {
            mCallback.callback( resultMap );
        }
    }

    public void addALCLog( Map<String, String> resultMap )
    {
        if ( mCallback != null )
        {
            mCallback.addALCLog( resultMap );
        }
    }

    public void setCallback( STCallback callback )
    {
        mCallback = callback;
    }

    public boolean isShouldFinished()
    {
        return mShouldFinished;
    }

    public void setShouldFinished( boolean should )
    {
        mShouldFinished = should;
    }
}
