/*
 * Encrypts and decrypts strings with DES for SecurityStorage, using the caller's key text and IV.
 * Both directions build their Cipher through the same helper, so key handling and mode are the
 * same each way. Encryption returns Base64 of the cipher bytes, and decryption expects that same
 * Base64 form.
 */
package storage;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES (CBC, PKCS5 padding) for SecurityStorage: text in, Base64 text out, and back. The key is the
 * secret's first 8 bytes (zero-padded when shorter).
 */
public class DES {

    /**
     * Encrypts the UTF-8 bytes of the text; the result can be passed back to decryptDES only with
     * the same key and iv.
     */
    public static String encryptDES(String data, String key, byte[] iv) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    public static String decryptDES(String data, String key, byte[] iv) throws Exception {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
        // Fails with an exception if the input is not valid Base64 or the padding does not check
        // out after decryption.
        byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(data));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] keyBytes = new byte[8];
        byte[] secret = key.getBytes(StandardCharsets.UTF_8);
        // Worked example: a 5-byte secret fills bytes 0 to 4 and leaves 5 to 7 at zero, while a
        // 12-byte secret contributes only its first 8 bytes.
        System.arraycopy(secret, 0, keyBytes, 0, Math.min(secret.length, keyBytes.length));
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // CBC with DES needs an 8-byte IV; any other length makes init throw.
        cipher.init(mode, secretKey, new IvParameterSpec(iv));
        return cipher;
    }
}
