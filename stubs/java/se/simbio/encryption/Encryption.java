// Stand-in for se.simbio.encryption.Encryption (JitPack com.github.simbiose:Encryption): AES through javax.crypto, Base64 text in and out.
package se.simbio.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a 128-bit key derived from key and salt by PBKDF2 (HMAC-SHA1) and the
 * IV given to getDefault. Cipher text is Base64 without line breaks. The ...OrNull methods return
 * null instead of throwing.
 */
public class Encryption {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final String HMAC = "HmacSHA1";
    private static final int ITERATIONS = 1000;
    private static final int KEY_LENGTH = 16;

    private final String mKey;
    private final String mSalt;
    private final byte[] mIv;

    private Encryption(String key, String salt, byte[] iv) {
        mKey = key;
        mSalt = salt;
        mIv = iv;
    }

    public static Encryption getDefault(String key, String salt, byte[] iv) {
        return new Encryption(key, salt, iv);
    }

    public String encryptOrNull(String data) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(), new IvParameterSpec(mIv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(encrypted);
        } catch (Exception e) {
            return null;
        }
    }

    public String decryptOrNull(String data) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), new IvParameterSpec(mIv));
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(data));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * PBKDF2 written out over javax.crypto.Mac, because PBEKeySpec refuses an empty salt and the
     * project passes one. The key fits in the first 20-byte block.
     */
    private SecretKeySpec getSecretKey() throws GeneralSecurityException {
        Mac mac = Mac.getInstance(HMAC);
        mac.init(new SecretKeySpec(mKey.getBytes(StandardCharsets.UTF_8), HMAC));
        mac.update(mSalt.getBytes(StandardCharsets.UTF_8));
        byte[] block = mac.doFinal(new byte[]{0, 0, 0, 1});
        byte[] key = block.clone();
        for (int i = 1; i < ITERATIONS; i++) {
            block = mac.doFinal(block);
            for (int j = 0; j < key.length; j++) {
                key[j] ^= block[j];
            }
        }
        byte[] aesKey = new byte[KEY_LENGTH];
        System.arraycopy(key, 0, aesKey, 0, KEY_LENGTH);
        return new SecretKeySpec(aesKey, "AES");
    }
}
