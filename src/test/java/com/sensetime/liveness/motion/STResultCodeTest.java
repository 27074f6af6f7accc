/*
 * Pins three conversions of every ResultCode value against one table:
 * STResultCode.convertResultCode, STResultCode.getFaceError and
 * STOriginalResultCode.convertResultCode. Each row holds the three expected numbers in that order.
 * The loop checks every row and passes the enum constant's name as the assertion message, so a
 * failure shows which code drifted.
 */
package com.sensetime.liveness.motion;

import static org.junit.Assert.assertEquals;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import org.junit.Test;

import java.util.EnumMap;
import java.util.Map;

/**
 * Each ResultCode against the numbers the two tables give it: the result code, the face error and
 * the original code.
 */
public class STResultCodeTest {

    @Test
    public void eachResultCodeMapsToItsTableNumbers() {
        // The map is an EnumMap keyed by the enum, so listing a constant twice overwrites its row
        // instead of adding one, and the size check below then fails.
        Map<ResultCode, int[]> expected = new EnumMap<>(ResultCode.class);
        expected.put(ResultCode.OK, new int[] {0, 0, -1});
        expected.put(ResultCode.STID_E_LICENSE_INVALID, new int[] {1, 0, 0x08});
        expected.put(ResultCode.STID_E_LICENSE_FILE_NOT_FOUND, new int[] {2, 0, 0x04});
        expected.put(ResultCode.STID_E_LICENSE_BUNDLE_ID_INVALID, new int[] {3, 0, 0x07});
        expected.put(ResultCode.STID_E_LICENSE_EXPIRE, new int[] {4, 0, 0x06});
        expected.put(ResultCode.STID_E_LICENSE_VERSION_MISMATCH, new int[] {5, 0, 0x11});
        expected.put(ResultCode.STID_E_LICENSE_PLATFORM_NOT_SUPPORTED, new int[] {6, 0, 0x12});
        expected.put(ResultCode.STID_E_MODEL_INVALID, new int[] {7, 0, 0x0A});
        expected.put(ResultCode.STID_E_DETECTION_MODEL_FILE_NOT_FOUND, new int[] {8, 0, 0x17});
        expected.put(ResultCode.STID_E_MODEL_EXPIRE, new int[] {9, 0, 0x0D});
        expected.put(ResultCode.STID_E_INVALID_ARGUMENTS, new int[] {10, 0, 0x15});
        expected.put(ResultCode.STID_E_TIMEOUT, new int[] {11, 0, 0x09});
        expected.put(ResultCode.STID_E_API_KEY_INVALID, new int[] {12, 0, 0x0C});
        expected.put(ResultCode.STID_E_SERVER_ACCESS, new int[] {13, 0, 0x0E});
        expected.put(ResultCode.STID_E_SERVER_TIMEOUT, new int[] {14, 0, 0x14});
        expected.put(ResultCode.STID_E_CALL_API_IN_WRONG_STATE, new int[] {15, 0, 0x05});
        // Result code 16 is not used by these rows; the three face rows at the end share it and
        // differ only in the face error, which is 1, 2 or 3.
        expected.put(ResultCode.STID_E_CAPABILITY_NOT_SUPPORTED, new int[] {17, 0, 0x1C});
        expected.put(ResultCode.STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND, new int[] {18, 0, 0x18});
        expected.put(ResultCode.STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND, new int[] {19, 0, 0x19});
        expected.put(ResultCode.STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND, new int[] {20, 0, 0x1B});
        expected.put(ResultCode.STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND, new int[] {21, 0, 0x1A});
        // The third column holds -1 for six codes, this one included; in every other row it holds
        // a hex value.
        expected.put(ResultCode.STID_E_API_KEY_SECRET_NULL, new int[] {22, 0, -1});
        // STID_E_HACK and STID_E_DETECT_FAIL expect identical numbers, and
        // STID_E_CHECK_CONFIG_FAIL shares 0x0F as well, so these conversions are not one-to-one.
        expected.put(ResultCode.STID_E_HACK, new int[] {23, 0, 0x0F});
        expected.put(ResultCode.STID_E_DETECT_FAIL, new int[] {23, 0, 0x0F});
        expected.put(ResultCode.STID_E_SERVER_DETECT_FAIL, new int[] {24, 0, -1});
        expected.put(ResultCode.STID_E_CHECK_CONFIG_FAIL, new int[] {25, 0, 0x0F});
        expected.put(ResultCode.STID_E_MODEL_FILE_NOT_FOUND, new int[] {26, 0, 0x0B});
        expected.put(ResultCode.STID_E_QUALITY_BLUR_MODEL_FILE_NOT_FOUND, new int[] {27, 0, -1});
        expected.put(ResultCode.STID_E_QUALITY_LIGHT_MODEL_FILE_NOT_FOUND, new int[] {28, 0, -1});
        expected.put(ResultCode.STID_E_NOFACE_DETECTED, new int[] {16, 1, 0x10});
        expected.put(ResultCode.STID_E_FACE_COVERED, new int[] {16, 2, 0x13});
        expected.put(ResultCode.STID_E_FACE_LIGHT_DARK, new int[] {16, 3, -1});

        // This fails when an enum constant is added without a row here, since each key is a
        // distinct constant.
        assertEquals(ResultCode.values().length, expected.size());
        for (Map.Entry<ResultCode, int[]> row : expected.entrySet()) {
            ResultCode code = row.getKey();
            assertEquals(code.name(), row.getValue()[0], STResultCode.convertResultCode(code));
            assertEquals(code.name(), row.getValue()[1], STResultCode.getFaceError(code));
            assertEquals(code.name(), row.getValue()[2], STOriginalResultCode.convertResultCode(code));
        }
    }
}
