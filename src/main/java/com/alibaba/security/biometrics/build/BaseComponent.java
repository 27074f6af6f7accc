package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.activity.BaseAlBioActivity;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;

/**
 * The biometrics screen's steps, each handled by a component; a method returns true when the
 * component has handled the step for the others.
 */
public abstract class BaseComponent implements Component {

    /**
     * The listener of the screen's events, given in bindListener.
     */
    public ALBiometricsEventListener eventListener;

    public abstract boolean onDestroy(BaseAlBioActivity activity);

    public abstract boolean onPermissionRefused(BaseAlBioActivity activity);

    /**
     * Returns true when this component has asked for the permission, so the others need not ask
     * again.
     */
    public abstract boolean requestCameraPermission(BaseAlBioActivity activity);

    /**
     * Every component gets the same activity, parameters, look and listener, and keeps listener in
     * eventListener for its later steps.
     */
    public abstract boolean bindListener(BaseAlBioActivity activity, ALBiometricsParams params,
            ALBiometricsConfig config, ALBiometricsEventListener listener);
}
