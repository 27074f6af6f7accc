package com.alibaba.security.biometrics.service.model.params;

/**
 * The parameters of a biometrics check, filled from the caller's Bundle by BiometricsParamsHelper;
 * each field is named as its Bundle key.
 */
public class ALBiometricsParams {
    /**
     * ParamsHelper finds these fields by name. A field renamed without its Bundle key no longer
     * receives a value, and the key is dropped without an error.
     */
    public int actionCount;
    public int[] strategy;
    public boolean stepAdjust;
    public boolean faceImgCheckEnable;
    public boolean faceRecognizeRetry;
    public boolean lessImageMode;
    public int bigImageSize;
    public boolean detectWrongAction;
    public boolean detectOcclusion;
    public int imageCount;
    public int imageIntervals;
    public boolean recapEnable;
    public int recapMode;
    public float recapThreshold;
    public boolean faceRecognizeEnable;
    public String faceRecognizeModelPath;
    public byte[] faceRecognizeTargetData;
    public boolean needDisplayWaitingView;
    public boolean reflectEnable;
    public int reflectMode;
    public int reflectILThreshold;
    public float reflectDistanceThreshold;
    public int reflectPrevFailThreshold;
    public int actionWhileCheckFail;
    public int[] strategyWhileCheckFail;
    public int bgDetectTimeIntervals;
    public int bgDetectColorThreshold;
    public boolean needSuccessVideo;
    public boolean needFailVideo;
    /**
     * These arrive from the Bundle as bytes; BiometricsConfig carries them as hex text in fields
     * of its own.
     */
    public byte[] licenseData;
    public byte[] licenseTimeData;
    /**
     * Given in the Bundle as a JSON string.
     */
    public BiometricsConfig biometricsConfig;
}
