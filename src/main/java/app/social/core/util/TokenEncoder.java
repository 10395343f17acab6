/*
 * One static call turns a JSON string into an event token. Nothing is kept between calls, and the
 * key is recomputed each time.
 */
package app.social.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the event page token: AES/ECB/PKCS5Padding under the first 16 bytes of the SHA-256 of
 * "event-token", then URL-safe Base64 on one line. The server decodes it with the same scheme.
 */
public class TokenEncoder {

    public static final String KEY_SEED = "event-token";

    public static String encrypt(String json) throws Exception {
        // SHA-256 yields 32 bytes and copyOf keeps the first 16, so the cipher runs as AES-128.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // PKCS5 padding always adds 1 to 16 bytes: 20 bytes of JSON become 32, and exactly 16
        // bytes also become 32.
        byte[] encrypted = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
        // 32 encrypted bytes give 44 characters, using '-' and '_' in place of '+' and '/'.
        return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
