/*
 * Defines the raw integer result codes of the motion liveness check and translates the SDK's
 * ResultCode enum into them. The constants run without gaps from 0x02 to 0x1C, and
 * convertResultCode is one switch that picks one constant for each recognised enum value and falls
 * back to -1 for the rest. Several enum values collapse onto one raw code, so a raw code cannot
 * always be traced back to a single ResultCode. The class holds no state; the mapping depends only
 * on its argument.
 */
package com.sensetime.liveness.motion;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

/**
 * 动作活体检测返回原始码
 */
public class STOriginalResultCode {
    /**
     * No case of convertResultCode yields this value, nor CAMERA_ERROR (0x03) or
     * NETWORK_UNAVAILABLE (0x16); they exist only as declared constants.
     */
    public static final int RESULT_CODE_NO_PERMISSIONS = 0x00000002;        ///< Camera Permission Deny
    public static final int RESULT_CODE_CAMERA_ERROR = 0x00000003;        ///< Camera Error
    public static final int RESULT_CODE_LICENSE_FILE_NOT_FOUND = 0x00000004;        ///< License file can not be loaded, maybe due to incorrect path or filename
    public static final int RESULT_CODE_WRONG_STATE = 0x00000005;        ///< Action not allowed on current state.
    public static final int RESULT_CODE_LICENSE_EXPIRE = 0x00000006;        ///< SDK License expired
    public static final int RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH = 0x00000007;        ///< License does not match bundle ID
    public static final int RESULT_CODE_CHECK_LICENSE_FAIL = 0x00000008;        ///< Other license error
    public static final int RESULT_CODE_TIMEOUT = 0x00000009;        ///< Timeout
    public static final int RESULT_CODE_CHECK_MODEL_FAIL = 0x0000000A;       ///< Check model fail
    public static final int RESULT_CODE_MODEL_FILE_NOT_FOUND = 0x0000000B;        ///< Model file not found
    public static final int RESULT_CODE_ERROR_API_KEY_SECRET = 0x0000000C;       ///< API key or secret is invalid
    public static final int RESULT_CODE_MODEL_EXPIRE = 0x0000000D;       ///< Model expired
    public static final int RESULT_CODE_SERVER = 0x0000000E;       ///< Server access error
    public static final int RESULT_CODE_DETECT_FAIL = 0x0000000F;        ///< Detect fail
    /**
     * convertResultCode assigns this only for STID_E_NOFACE_DETECTED.
     */
    public static final int RESULT_CODE_FACE_STATE = 0x00000010;      ///< No face detected
    public static final int RESULT_CODE_SDK_VERSION_MISMATCH = 0x00000011;        ///< SDK version mismatch with license file
    public static final int RESULT_CODE_PLATFORM_NOTSUPPORTED = 0x00000012;      ///< Platform not supported for this license
    public static final int RESULT_CODE_FACE_COVERED = 0x00000013;      ///< Face covered
    public static final int RESULT_CODE_NETWORK_TIMEOUT = 0x00000014;      ///< Request timeout.
    public static final int RESULT_CODE_INVALID_ARGUMENTS = 0x00000015;      ///< Invalid arguments
    public static final int RESULT_CODE_NETWORK_UNAVAILABLE = 0x00000016;      ///< Network unavailable
    public static final int RESULT_CODE_DETECTION_MODEL_FILE_NOT_FOUND = 0x00000017;        ///< detection model file not found.
    public static final int RESULT_CODE_ALIGNMENT_MODEL_FILE_NOT_FOUND = 0x00000018;        ///< Alignment model file not found.
    public static final int RESULT_CODE_FRAME_SELECT_MODEL_FILE_NOT_FOUND = 0x00000019;        ///< frame select model file not found.
    public static final int RESULT_CODE_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND = 0x0000001A;      ///< Anti spoofing model file not found.
    public static final int RESULT_CODE_FACE_QUALITY_MODEL_FILE_NOT_FOUND = 0x0000001B;        ///< Quality model file not found.
    /**
     * Highest raw code, 0x1C = 28; 0x00 and 0x01 are not used by any constant here.
     */
    public static final int RESULT_CODE_CAPABILITY_NOT_SUPPORTED = 0x0000001C;      ///< Capability not supported by license.

    /**
     * 将 ResultCode 转换成原始码
     *
     * @param code 　ResultCode
     * @return 原始码
     */
    static int convertResultCode(ResultCode code) {
        // -1 lies outside every constant's range, so it marks an unmapped ResultCode, including
        // OK, which has no case and therefore also returns -1.
        int convertedCode = -1;
        // Switching on a null code throws NullPointerException before any case runs, so callers
        // must pass a non-null value.
        switch (code) {
            // Cases are not in numeric order of the result; each one sets the code and breaks, so
            // reordering them does not change any result.
            case STID_E_LICENSE_FILE_NOT_FOUND:
                convertedCode = RESULT_CODE_LICENSE_FILE_NOT_FOUND;
                break;
            case STID_E_CAPABILITY_NOT_SUPPORTED:
                convertedCode = RESULT_CODE_CAPABILITY_NOT_SUPPORTED;
                break;
            case STID_E_CALL_API_IN_WRONG_STATE:
                convertedCode = RESULT_CODE_WRONG_STATE;
                break;
            case STID_E_LICENSE_EXPIRE:
                convertedCode = RESULT_CODE_LICENSE_EXPIRE;
                break;
            case STID_E_LICENSE_VERSION_MISMATCH:
                convertedCode = RESULT_CODE_SDK_VERSION_MISMATCH;
                break;
            case STID_E_LICENSE_PLATFORM_NOT_SUPPORTED:
                convertedCode = RESULT_CODE_PLATFORM_NOTSUPPORTED;
                break;
            case STID_E_LICENSE_BUNDLE_ID_INVALID:
                convertedCode = RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH;
                break;
            case STID_E_LICENSE_INVALID:
                convertedCode = RESULT_CODE_CHECK_LICENSE_FAIL;
                break;
            case STID_E_MODEL_INVALID:
                convertedCode = RESULT_CODE_CHECK_MODEL_FAIL;
                break;
            case STID_E_MODEL_FILE_NOT_FOUND:
                convertedCode = RESULT_CODE_MODEL_FILE_NOT_FOUND;
                break;
            case STID_E_DETECTION_MODEL_FILE_NOT_FOUND:
                convertedCode = RESULT_CODE_DETECTION_MODEL_FILE_NOT_FOUND;
                break;
            case STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND:
                convertedCode = RESULT_CODE_ALIGNMENT_MODEL_FILE_NOT_FOUND;
                break;
            case STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND:
                convertedCode = RESULT_CODE_FRAME_SELECT_MODEL_FILE_NOT_FOUND;
                break;
            case STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND:
                convertedCode = RESULT_CODE_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND;
                break;
            case STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND:
                convertedCode = RESULT_CODE_FACE_QUALITY_MODEL_FILE_NOT_FOUND;
                break;
            case STID_E_API_KEY_INVALID:
                convertedCode = RESULT_CODE_ERROR_API_KEY_SECRET;
                break;
            case STID_E_MODEL_EXPIRE:
                convertedCode = RESULT_CODE_MODEL_EXPIRE;
                break;
            case STID_E_TIMEOUT:
                convertedCode = RESULT_CODE_TIMEOUT;
                break;
            case STID_E_SERVER_ACCESS:
                convertedCode = RESULT_CODE_SERVER;
                break;
            // Three distinct failures fall through to one code: STID_E_HACK, STID_E_DETECT_FAIL
            // and STID_E_CHECK_CONFIG_FAIL all yield 0x0F, whereas STResultCode keeps the config
            // failure separate as 25.
            case STID_E_HACK:
            case STID_E_DETECT_FAIL:
            case STID_E_CHECK_CONFIG_FAIL:
                convertedCode = RESULT_CODE_DETECT_FAIL;
                break;
            case STID_E_NOFACE_DETECTED:
                convertedCode = RESULT_CODE_FACE_STATE;
                break;
            // STID_E_FACE_COVERED gets its own raw code 0x13, while STID_E_FACE_LIGHT_DARK has no
            // case and yields -1.
            case STID_E_FACE_COVERED:
                convertedCode = RESULT_CODE_FACE_COVERED;
                break;
            // Server timeout maps to NETWORK_TIMEOUT (0x14), kept apart from STID_E_TIMEOUT, which
            // yields TIMEOUT (0x09).
            case STID_E_SERVER_TIMEOUT:
                convertedCode = RESULT_CODE_NETWORK_TIMEOUT;
                break;
            case STID_E_INVALID_ARGUMENTS:
                convertedCode = RESULT_CODE_INVALID_ARGUMENTS;
                break;
            // Any value not listed, for example STID_E_API_KEY_SECRET_NULL,
            // STID_E_SERVER_DETECT_FAIL or the quality blur and light model errors, leaves
            // convertedCode at -1.
            default:
                break;
        }
        return convertedCode;
    }
}
