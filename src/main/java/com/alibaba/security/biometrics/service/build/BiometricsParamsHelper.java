/*
 * Builds ALBiometricsParams from a launch Bundle through ParamsHelper, then fills defaults that
 * depend on actionCount and finally applies overrides from the embedded biometricsConfig. The
 * steps run in a fixed order: the superclass constructor reads the bundle, initDefaultParams sets
 * the defaults, and it ends by calling applyConfigParams. Because of that order, config values win
 * over both bundle values and defaults. Each config field uses a "not set" marker: a negative int,
 * a float of -1.0f or below, or a null string. Int flags are read as booleans where 1 means true.
 * Bad pipe lists or hex strings are logged and that field is left as it was.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.service.model.params.ALBiometricsKeys;
import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.model.params.BiometricsConfig;
import com.alibaba.security.biometrics.service.util.params.ParamsHelper;
import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.utils.StringUtils;

/**
 * params工具类，处理参数
 */
public class BiometricsParamsHelper extends ParamsHelper<ALBiometricsParams> implements ALBiometricsKeys {

    public static final String TAG = "ABParamsHelper";

    public BiometricsParamsHelper(Bundle bundle) {
        super(bundle);
        initDefaultParams(bundle);
    }

    /**
     * 根据动作数设置默认参数，然后应用配置参数
     */
    private void initDefaultParams(Bundle bundle) {
        if (bundle != null) {
            // actionCount here is the value read from the bundle. An actionCount set later from
            // the config does not re-run these defaults.
            ALBiometricsParams params = getParams();
            // With actionCount 1, stepAdjust defaults to false unless the bundle gave it. With 0
            // it is forced to true, even over a bundle value: bundle actionCount=0 with
            // stepAdjust=false ends as true. Other counts leave it untouched.
            if (params.actionCount == 1) {
                // 当开始step_adjust后决定是否进行人脸的调节
                if (!bundle.containsKey("stepAdjust")) {
                    setParam("stepAdjust", false);
                }
            } else if (params.actionCount == 0) {
                setParam("stepAdjust", true);
            }

            // 根据动作数是否大于0决定是否进行图像质量检测
            if (!bundle.containsKey("faceImgCheckEnable")) {
                // Only applies when the bundle has no explicit value. For example, actionCount 3
                // enables the image check and actionCount 0 disables it. faceRecognizeRetry below
                // follows the same rule.
                if (params.actionCount > 0) {
                    setParam("faceImgCheckEnable", true);
                } else {
                    setParam("faceImgCheckEnable", false);
                }
            }

            if (!bundle.containsKey("faceRecognizeRetry")) {
                if (params.actionCount > 0) {
                    setParam("faceRecognizeRetry", true);
                } else {
                    setParam("faceRecognizeRetry", false);
                }
            }

            // Runs last so that config overrides replace the defaults set above.
            applyConfigParams(bundle);
        }
    }

    /**
     * 处理业务集成放定制的配置参数，并设置到内部参数对象内
     */
    private void applyConfigParams(Bundle bundle) {
        // Runs only when the bundle carries a "biometricsConfig" string; the values themselves are
        // read from params.biometricsConfig.
        if (bundle != null && bundle.getString("biometricsConfig") != null) {
            ALBiometricsParams params = getParams();
            if (params != null) {
                BiometricsConfig biometricsConfig = params.biometricsConfig;
                if (biometricsConfig != null) {
                    // Int flags map as follows: 1 sets stepAdjust true, 0 sets it false, and a
                    // negative value leaves it unchanged. The later int flags use the same
                    // mapping.
                    if (biometricsConfig.adjustStep >= 0) {
                        setParam("stepAdjust", biometricsConfig.adjustStep == 1);
                    }
                    if (biometricsConfig.actionCount >= 0) {
                        // This changes actionCount after the count-based defaults were already
                        // chosen from the bundle value.
                        setParam("actionCount", biometricsConfig.actionCount);
                    }
                    if (biometricsConfig.actions != null) {
                        try {
                            // The pipe is escaped because split takes a regex. For example,
                            // "1|3|2" becomes [1, 3, 2]. An entry such as "1|x" throws
                            // NumberFormatException, which is caught and logged, and strategy is
                            // not set.
                            String[] actions = biometricsConfig.actions.split("\\|");
                            int[] actionArray = new int[actions.length];
                            for (int i = 0; i < actions.length; i++) {
                                actionArray[i] = Integer.parseInt(actions[i]);
                            }
                            setParam("strategy", actionArray);
                        } catch (Throwable t) {
                            Logging.e(TAG, t);
                        }
                    }
                    if (biometricsConfig.lessImageMode >= 0) {
                        setParam("lessImageMode", biometricsConfig.lessImageMode == 1);
                    }
                    if (biometricsConfig.bigImageSize >= 0) {
                        setParam("bigImageSize", biometricsConfig.bigImageSize);
                    }
                    if (biometricsConfig.detectWrongAction >= 0) {
                        setParam("detectWrongAction", biometricsConfig.detectWrongAction == 1);
                    }
                    if (biometricsConfig.detectOcclusion >= 0) {
                        setParam("detectOcclusion", biometricsConfig.detectOcclusion == 1);
                    }
                    if (biometricsConfig.imageCount >= 0) {
                        setParam("imageCount", biometricsConfig.imageCount);
                    }
                    if (biometricsConfig.imageIntervals >= 0) {
                        setParam("imageIntervals", biometricsConfig.imageIntervals);
                    }
                    if (biometricsConfig.enableRecap >= 0) {
                        setParam("recapEnable", biometricsConfig.enableRecap == 1);
                    }
                    if (biometricsConfig.recapMode >= 0) {
                        setParam("recapMode", biometricsConfig.recapMode);
                    }
                    // The float check is strict, so -1.0f means "not set" while 0.0f or -0.5f are
                    // applied.
                    if (biometricsConfig.recapThreshold > -1.0f) {
                        setParam("recapThreshold", biometricsConfig.recapThreshold);
                    }
                    if (biometricsConfig.recognizeEnable >= 0) {
                        setParam("faceRecognizeEnable", biometricsConfig.recognizeEnable == 1);
                    }
                    if (biometricsConfig.recognizeModelPath != null) {
                        setParam("faceRecognizeModelPath", biometricsConfig.recognizeModelPath);
                    }
                    // recognizeTargetData takes precedence; recognizeTemplateFeature is used only
                    // when the former is null.
                    String recognizeTargetData =  null;
                    if (biometricsConfig.recognizeTargetData != null) {
                        recognizeTargetData = biometricsConfig.recognizeTargetData;
                    } else if (biometricsConfig.recognizeTemplateFeature != null) {
                        recognizeTargetData = biometricsConfig.recognizeTemplateFeature;
                    }
                    if (recognizeTargetData != null) {
                        try {
                            // The hex text is turned into bytes; if conversion throws, the error
                            // is logged and faceRecognizeTargetData is left unset.
                            setParam("faceRecognizeTargetData", StringUtils.hexStringToBytes(recognizeTargetData));
                        } catch (Throwable t) {
                            Logging.e(TAG, t);
                        }
                    }
                    if (biometricsConfig.displayWaitingView >= 0) {
                        setParam("needDisplayWaitingView", biometricsConfig.displayWaitingView == 1);
                    }
                    if (biometricsConfig.enableReflect >= 0) {
                        setParam("reflectEnable", biometricsConfig.enableReflect == 1);
                    }
                    if (biometricsConfig.reflectMode >= 0) {
                        setParam("reflectMode", biometricsConfig.reflectMode);
                    }
                    if (biometricsConfig.reflectILThreshold >= 0) {
                        setParam("reflectILThreshold", biometricsConfig.reflectILThreshold);
                    }
                    if (biometricsConfig.reflectDistanceThreshold > -1.0f) {
                        setParam("reflectDistanceThreshold", biometricsConfig.reflectDistanceThreshold);
                    }
                    if (biometricsConfig.reflectPrevFailThreshold >= 0) {
                        setParam("reflectPrevFailThreshold", biometricsConfig.reflectPrevFailThreshold);
                    }
                    if (biometricsConfig.actionWhileCheckFail >= 0) {
                        setParam("actionWhileCheckFail", biometricsConfig.actionWhileCheckFail);
                    }
                    if (biometricsConfig.strategyWhileCheckFail != null) {
                        try {
                            // Parsed the same way as actions, for example "2|1" becomes [2, 1]. A
                            // non-numeric entry skips the whole field.
                            String[] strategyWhileCheckFail = biometricsConfig.strategyWhileCheckFail.split("\\|");
                            int[] strategyCheckFail = new int[strategyWhileCheckFail.length];
                            for (int i = 0; i < strategyWhileCheckFail.length; i++) {
                                strategyCheckFail[i] = Integer.parseInt(strategyWhileCheckFail[i]);
                            }
                            setParam("strategyWhileCheckFail", strategyCheckFail);
                        } catch (Throwable t) {
                            Logging.e(TAG, t);
                        }
                    }
                    if (biometricsConfig.bgDetectTimeIntervals >= 0) {
                        setParam("bgDetectTimeIntervals", biometricsConfig.bgDetectTimeIntervals);
                    }
                    if (biometricsConfig.bgDetectColorThreshold >= 0) {
                        setParam("bgDetectColorThreshold", biometricsConfig.bgDetectColorThreshold);
                    }
                    if (biometricsConfig.needSuccessVideo >= 0) {
                        setParam("needSuccessVideo", biometricsConfig.needSuccessVideo == 1);
                    }
                    if (biometricsConfig.needFailVideo >= 0) {
                        setParam("needFailVideo", biometricsConfig.needFailVideo == 1);
                    }
                    // Each hex field has its own try block, so a bad licenseData does not stop
                    // licenseTimeData from being applied.
                    if (biometricsConfig.licenseData != null) {
                        try {
                            setParam("licenseData", StringUtils.hexStringToBytes(biometricsConfig.licenseData));
                        } catch (Throwable t) {
                            Logging.e(TAG, t);
                        }
                    }
                    if (biometricsConfig.licenseTimeData != null) {
                        try {
                            setParam("licenseTimeData", StringUtils.hexStringToBytes(biometricsConfig.licenseTimeData));
                        } catch (Throwable t) {
                            Logging.e(TAG, t);
                        }
                    }
                }
            }
        }
    }
}
