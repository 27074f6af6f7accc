/*
 * Translates the SDK's ResultCode enum into this package's numeric result codes and, separately,
 * into a small face-status number. convertResultCode covers success and the license, model,
 * argument and server errors, returning 16 for anything else. getFaceError handles only the three
 * face conditions and returns 0 for all other codes. STID_E_NOFACE_DETECTED, STID_E_FACE_COVERED
 * and STID_E_FACE_LIGHT_DARK have no case in convertResultCode, so they yield 16 there and are
 * told apart only through getFaceError.
 */
package com.sensetime.liveness.motion;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

public class STResultCode {
    /**
     * 将 ResultCode 转换成结果码
     *
     * @param code 　ResultCode
     * @return 结果码，未列出的 ResultCode 返回 16
     */
    static int convertResultCode(ResultCode code) {
        // No case assigns 16, so it acts as the catch-all; for example STID_E_FACE_COVERED returns
        // 16 here and 2 from getFaceError.
        int convertedCode = 16;
        // A null code makes this switch throw NullPointerException, so callers must pass a
        // non-null value.
        switch (code) {
            // OK is the only input that yields 0; every other number from 1 to 28 except 16 is
            // reached by exactly one case, apart from 23, which two enum values share.
            case OK:
                convertedCode = 0;
                break;
            case STID_E_LICENSE_INVALID:
                convertedCode = 1;
                break;
            case STID_E_LICENSE_FILE_NOT_FOUND:
                convertedCode = 2;
                break;
            case STID_E_LICENSE_BUNDLE_ID_INVALID:
                convertedCode = 3;
                break;
            case STID_E_LICENSE_EXPIRE:
                convertedCode = 4;
                break;
            case STID_E_LICENSE_VERSION_MISMATCH:
                convertedCode = 5;
                break;
            case STID_E_LICENSE_PLATFORM_NOT_SUPPORTED:
                convertedCode = 6;
                break;
            case STID_E_MODEL_INVALID:
                convertedCode = 7;
                break;
            case STID_E_DETECTION_MODEL_FILE_NOT_FOUND:
                convertedCode = 8;
                break;
            case STID_E_MODEL_EXPIRE:
                convertedCode = 9;
                break;
            case STID_E_INVALID_ARGUMENTS:
                convertedCode = 10;
                break;
            case STID_E_TIMEOUT:
                convertedCode = 11;
                break;
            case STID_E_API_KEY_INVALID:
                convertedCode = 12;
                break;
            case STID_E_SERVER_ACCESS:
                convertedCode = 13;
                break;
            case STID_E_SERVER_TIMEOUT:
                convertedCode = 14;
                break;
            case STID_E_CALL_API_IN_WRONG_STATE:
                convertedCode = 15;
                break;
            case STID_E_CAPABILITY_NOT_SUPPORTED:
                convertedCode = 17;
                break;
            case STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND:
                convertedCode = 18;
                break;
            case STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND:
                convertedCode = 19;
                break;
            case STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND:
                convertedCode = 20;
                break;
            case STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND:
                convertedCode = 21;
                break;
            case STID_E_API_KEY_SECRET_NULL:
                convertedCode = 22;
                break;
            // Hack and detect failure share 23, while STID_E_CHECK_CONFIG_FAIL gets its own 25
            // below, unlike the raw mapping in STOriginalResultCode.
            case STID_E_HACK:
            case STID_E_DETECT_FAIL:
                convertedCode = 23;
                break;
            case STID_E_SERVER_DETECT_FAIL:
                convertedCode = 24;
                break;
            case STID_E_CHECK_CONFIG_FAIL:
                convertedCode = 25;
                break;
            case STID_E_MODEL_FILE_NOT_FOUND:
                convertedCode = 26;
                break;
            case STID_E_QUALITY_BLUR_MODEL_FILE_NOT_FOUND:
                convertedCode = 27;
                break;
            case STID_E_QUALITY_LIGHT_MODEL_FILE_NOT_FOUND:
                convertedCode = 28;
                break;
            default:
                break;
        }

        return convertedCode;
    }

    /**
     * 将 ResultCode 转换成人脸状态
     *
     * @param code 　ResultCode
     * @return 人脸状态
     */
    static int getFaceError(ResultCode code) {
        // Every branch, the default included, assigns faceError, so it needs no initial value.
        int faceError;
        switch (code) {
            // A dark face gives 3, a covered face 2 and no detected face 1.
            case STID_E_FACE_LIGHT_DARK:
                faceError = 3;
                break;
            case STID_E_FACE_COVERED:
                faceError = 2;
                break;
            case STID_E_NOFACE_DETECTED:
                faceError = 1;
                break;
            default:
                // Zero covers OK and every non-face error alike, so a 0 here alone does not tell
                // whether the call succeeded.
                faceError = 0;
        }

        return faceError;
    }
}
