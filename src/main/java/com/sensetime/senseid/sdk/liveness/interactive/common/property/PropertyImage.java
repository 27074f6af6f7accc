/*
 * Builds a Base64 string that holds an RSA-encrypted property record followed by a JPEG of a
 * bitmap. encodeBitmap gets the properties text from Properties and runs its bytes through
 * encryptPayload. It then lays the packet out as four magic bytes, a four-byte little-endian
 * length of the encrypted block, the block itself and the JPEG bytes, and encodes the whole packet
 * without line wraps.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.property;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.sensetime.senseid.sdk.liveness.interactive.common.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONObject;

public final class PropertyImage
{
    /**
     * Encrypts in chunks of at most 1024 / 8 - 11 = 117 bytes, and each doFinal call appends its
     * own ciphertext block to the stream. For 300 input bytes the chunks are 117, 117 and 66. If
     * any step throws, the empty buffer created first is returned, so encodeBitmap then writes a
     * length of zero.
     */
    private static ByteBuffer encryptPayload( byte[] plainBytes ) {
    	ByteBuffer result = ByteBuffer.wrap( new byte[0] );
		try {
			String PUBLIC_KEY =
				"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDX5cvblqf/JLaDOLDbj3V9+UzqDhu/1762Pb7wgCea"+
				"KiYneUH/BEL81NMGHVp33ny4RLVIETCeWv05nYCuWQX9AijXkPpw9qvqE8x1nZY6wlTQM6VuBBlb1mbm"+
				"Wv4jSdiweGpmjBne/q087SNewCGL/MsFVmZPGfpu1QpstabmzwIDAQAB";
			// 获取公钥
			PublicKey publicKey = KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(
					Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));

			// 加密数据
			Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cp.init(Cipher.ENCRYPT_MODE, publicKey);
			int inputLength = plainBytes.length;
			int offset = 0;
			int i=0;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] cache;
			while (inputLength - offset > 0)
			{
				// More than 117 bytes left means a full chunk is taken; otherwise the remainder is
				// taken, which ends the loop.
				if (inputLength - offset > 1024 / 8 - 11)
				{
					cache = cp.doFinal(plainBytes, offset, 1024 / 8 - 11);
				}
				else
				{
					cache = cp.doFinal(plainBytes, offset, inputLength
						- offset);
				}
				bos.write(cache, 0, cache.length);
				// The offset is recomputed from the chunk counter rather than incremented, giving
				// 0, 117, 234 and so on.
				offset = ++i * (1024 / 8 - 11);
			}
			byte[] encryptedBytes = bos.toByteArray();
			bos.close();
			result = ByteBuffer.wrap(encryptedBytes);
		} catch (Exception e){

		}

		return result;
	}

    public static String encodeBitmap(
            @Nullable Context context,
            @Nullable String customString,
            @NonNull String name,
            @NonNull String key,
            @NonNull JSONObject venderMessage,
            Bitmap bitmap, int quality, boolean forcePrivate)
    {
        ByteBuffer magic = ByteBuffer.allocate(4);
        magic.put("STID".getBytes(Charset.forName("UTF-8")));

        String properties = Properties.getInstance().build(context,
			customString, name, key, venderMessage, forcePrivate);
        ByteBuffer encryptedProperties = encryptPayload(properties.getBytes());
        // The length is stored little-endian, so a 256-byte block is written as 00 01 00 00.
        ByteBuffer propertiesLength = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        propertiesLength.putInt(encryptedProperties.limit());

        ByteBuffer image = ByteBuffer.wrap(ImageUtil.bitmapToJpeg(bitmap, quality));

        // The capacity is exactly the sum of the four parts, so the chained puts fill the buffer
        // completely and array() returns the whole packet.
        ByteBuffer packet = ByteBuffer.allocate(4 + 4 + encryptedProperties.limit() + image.limit());
        packet.put(magic.array())
            .put(propertiesLength.array())
            .put(encryptedProperties.array())
            .put(image.array());

        return Base64.encodeToString(packet.array(), Base64.NO_WRAP);
    }
}
