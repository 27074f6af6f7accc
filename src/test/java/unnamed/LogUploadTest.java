/*
 * Tests send ALC records through AlcRecordUploader and crash logs through AmapLogUploadFile to a
 * local backend whose LogUploads keeps each request's headers, form fields and file. Setup writes
 * the host, eid, salt and a freshly generated RSA public key into preferences and sets ANDROID_ID,
 * all of which the uploaders read. signedDigest decrypts the "_yy_sign" header with the private
 * key so each test can compare it with an MD5 it rebuilds from the request itself.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import appbackend.AppBackendServer;
import appbackend.LogUploads;

import com.autonavi.minimap.util.MD5Util;
import com.autonavi.server.aos.serverkey;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The native log engine's ALC uploads and the crash framework's log-file uploads, against the app
 * backend replacement on 127.0.0.1, signed with a test key pair.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    /**
     * Files made in the folder are deleted after each test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final LogUploads logUploads = new LogUploads();
    private AppBackendServer backend;
    private KeyPair keys;

    @Before
    public void startBackend() throws Exception {
        backend = new AppBackendServer(0);
        logUploads.addTo(backend);
        backend.start();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key leaves 128 - 11 = 117 bytes per PKCS#1 block, room for one MD5 string.
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        app.getSharedPreferences(serverkey.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("host_aos_log", backend.getUrl())
                .putString(EventIds.EID, "eid-1")
                .putString("alc_sign_salt", "salt-1")
                .putString("alc_rsa_public_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()))
                .commit();
        // This id is what the upload must send as "diu".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The MD5 that the "_yy_sign" header holds, taken out with the private key. */
    private String signedDigest(LogUploads.Upload upload) throws Exception {
        // Decrypting with the private key recovers what the uploader encrypted with the stored
        // public key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] sign = Base64.getDecoder().decode(upload.headers.getFirst("_yy_sign"));
        return new String(cipher.doFinal(sign), StandardCharsets.UTF_8);
    }

    @Test
    public void anAlcRecordGoesAsASignedGzipFormAndTheReplyComesBack() throws Exception {
        // The reply body comes back unchanged; in this input "&" becomes "##" and " - " becomes
        // "-" before the content is sent.
        String reply = new AlcRecordUploader().requestSynchronous("start&stop - done", 1, "alc", 17);

        assertEquals("{\"code\":1}", reply);
        LogUploads.Upload upload = logUploads.uploads.get(0);
        assertEquals("gzip", upload.headers.getFirst("Content-Encoding"));
        assertEquals("start##stop-done", upload.fields.get("content"));
        String md5 = MD5Util.getStringMD5("start##stop-done");
        assertEquals(md5, upload.fields.get("md5"));
        assertEquals("yueyue", upload.fields.get("mode"));
        assertEquals("device-1", upload.fields.get("diu"));
        assertEquals("2", upload.fields.get("pf"));
        assertEquals("deviceInfo", upload.fields.get("diffrom"));
        // The signed value is the MD5 of eid, diu and the content MD5 followed by "@" and the
        // salt.
        assertEquals(MD5Util.getStringMD5("eid-1" + "device-1" + md5 + "@salt-1"), signedDigest(upload));

        backend.stop();
        // With the backend stopped, the request returns null instead of throwing.
        assertNull(new AlcRecordUploader().requestSynchronous("again", 1, "alc", 5));
    }

    private File file(String name) throws Exception {
        File file = folder.newFile(name);
        // Each file's content includes its name, so the tagged length below is exact for
        // crash1.log.
        Files.write(file.toPath(), ("lines of " + name).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void aCrashLogUploadedWith200DeletesItsFiles() throws Exception {
        File[] logs = {file("crash1.log"), file("crash2.log")};
        File upload = file("crash.zip");
        byte[] content = Files.readAllBytes(upload.toPath());

        new AmapLogUploadFile(upload, logs, target -> backend.getUrl() + LogUploads.CRASH_LOG).uploadFile();
        // uploadFile returns before the upload ends; a 200 reply deletes the zip, so its absence
        // marks completion.
        SplashConfigRefreshTest.waitUntil(() -> !upload.exists());

        assertFalse(logs[0].exists() || logs[1].exists());
        LogUploads.Upload received = logUploads.uploads.get(0);
        assertArrayEquals(content, received.file);
        assertEquals("zip", received.fields.get("type"));
        // The crash sign covers eid, the "_yy_ts" header, package name, type, md5, "2", div and
        // dibv, in that order, then "@" and the salt.
        String signed = "eid-1" + received.headers.getFirst("_yy_ts") + app.getPackageName() + "zip"
                + received.fields.get("md5") + "2" + received.fields.get("div") + received.fields.get("dibv");
        assertEquals(MD5Util.getStringMD5(signed + "@salt-1"), signedDigest(received));
    }

    @Test
    public void aCrashLogRefusedKeepsItsFilesTaggedWithTheStatus() throws Exception {
        File[] logs = {file("crash1.log"), file("crash2.log")};
        File upload = file("crash.zip");

        // A path the backend does not serve answers 404.
        new AmapLogUploadFile(upload, logs, target -> backend.getUrl() + "/api/v1/elsewhere").uploadFile();
        String tagged = "lines of crash1.log uploadFailed. resultStatus:404";
        // The file exists throughout, so the wait is on its length reaching the tagged text's
        // length.
        SplashConfigRefreshTest.waitUntil(() -> logs[0].length() == tagged.length());

        assertEquals(tagged, new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8));
        // On failure only the first log is tagged; the second log and the zip are kept.
        assertTrue(logs[1].exists() && upload.exists());
    }
}
