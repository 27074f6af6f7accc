package com.alibaba.security.biometrics.service.model.params;

/**
 * The integrator's overrides of the biometrics parameters, given as the JSON "biometricsConfig".
 * A number left at -1 and a text left null are not set. Flags are numbers: 1 on, 0 off. actions
 * and strategyWhileCheckFail are action lists such as "1|3|2"; the data fields are hex.
 */
public class BiometricsConfig {
    /**
     * The -1 and null defaults tell an unset value apart from 0 or off. A JSON without the key
     * keeps the default.
     */
    public int adjustStep = -1;
    public int actionCount = -1;
    public String actions;
    public int lessImageMode = -1;
    public int bigImageSize = -1;
    public int detectWrongAction = -1;
    public int detectOcclusion = -1;
    public int imageCount = -1;
    public int imageIntervals = -1;
    public int enableRecap = -1;
    public int recapMode = -1;
    /**
     * Unset floats are -1f as well, so a threshold of -1 cannot be given.
     */
    public float recapThreshold = -1f;
    public int recognizeEnable = -1;
    public String recognizeModelPath;
    /**
     * Hex text such as "0aff", of the form that StringUtils.hexStringToBytes reads.
     */
    public String recognizeTargetData;
    public String recognizeTemplateFeature;
    public int displayWaitingView = -1;
    public int enableReflect = -1;
    public int reflectMode = -1;
    public int reflectILThreshold = -1;
    public float reflectDistanceThreshold = -1f;
    public int reflectPrevFailThreshold = -1;
    public int actionWhileCheckFail = -1;
    public String strategyWhileCheckFail;
    public int bgDetectTimeIntervals = -1;
    public int bgDetectColorThreshold = -1;
    public int needSuccessVideo = -1;
    public int needFailVideo = -1;
    public String licenseData;
    public String licenseTimeData;
}
