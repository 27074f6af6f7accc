package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key given as Base64 of its X.509 encoding.
 */
public final class RsaUtil {

    private RsaUtil() {
    }

    /** The data's UTF-8 bytes, encrypted with PKCS#1 padding, as Base64 in lines of 76. */
    public static String encrypt(String data, String publicKey) throws Exception {
        // The key must be Base64 of an X.509 public key; anything else throws.
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 padding takes 11 bytes, so a 2048-bit key encrypts at most 245 UTF-8 bytes;
        // longer data throws.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }
}
