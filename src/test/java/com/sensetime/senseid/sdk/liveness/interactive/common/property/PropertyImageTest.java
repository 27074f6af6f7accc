/*
 * Packs an 8 by 8 blue bitmap with a property JSON through PropertyImage.encodeBitmap. It then
 * takes the Base64 result apart by hand: a four-byte ASCII magic, a little-endian int giving the
 * encrypted properties' length, those encrypted bytes, and the JPEG.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.property;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * A face image packed with its encrypted properties, taken apart again.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyImageTest {

    @Test
    public void imageCarriesMagicEncryptedPropertiesAndItsJpeg() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap face = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.BLUE);
        JSONObject vendor = new JSONObject().put("vendor", "test");
        String encoded = PropertyImage.encodeBitmap(app, "custom", "face", "key", vendor, face, 90, false);

        ByteBuffer image = ByteBuffer.wrap(Base64.decode(encoded, Base64.NO_WRAP));
        byte[] magic = new byte[4];
        image.get(magic);
        assertEquals("STID", new String(magic, StandardCharsets.UTF_8));
        // The magic is read before the byte order is switched; the order matters only for
        // multi-byte reads like this int.
        int encryptedLength = image.order(ByteOrder.LITTLE_ENDIAN).getInt();
        // RSA-1024 turns each piece of up to 117 bytes into a block of 128.
        int plainLength = Properties.getInstance().build(app, "custom", "face", "key", vendor, false).length();
        // For example, 200 plain characters give (200 + 116) / 117 = 2 pieces, so 256 encrypted
        // bytes; adding 116 rounds the piece count up.
        assertEquals((plainLength + 116) / 117 * 128, encryptedLength);

        // Everything after the 8-byte header and the encrypted block is the JPEG. Comparing it
        // with a fresh compress at quality 90 relies on compressing the same bitmap giving the
        // same bytes.
        byte[] jpeg = new byte[image.limit() - 8 - encryptedLength];
        image.position(8 + encryptedLength);
        image.get(jpeg);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, expected);
        assertArrayEquals(expected.toByteArray(), jpeg);
    }
}
