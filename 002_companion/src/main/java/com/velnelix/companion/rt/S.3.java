package com.velnelix.companion.rt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runtime string decoder for encrypted literals.
 *
 * <p>Each literal is Base64 of a 12-byte IV followed by AES-GCM ciphertext.
 * The key is the XOR of two byte masks. Decoded strings are cached.
 *
 * <p>GCM authenticates the ciphertext, so a tampered string fails with an
 * exception.
 */
public final class S {

    // The two key masks; their XOR is the AES key.
    private static final byte[] MASK_A = new byte[32];
    private static final byte[] MASK_B = new byte[32];

    // Reassembled AES key.
    private static final byte[] KEY = deriveKey();

    private static final ConcurrentHashMap<String, String> CACHE = new ConcurrentHashMap<>();

    private static byte[] deriveKey() {
        final byte[] key = new byte[MASK_A.length];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) (MASK_A[i] ^ MASK_B[i]);
        }
        return key;
    }

    /** Decrypts an encrypted literal at runtime. */
    public static String d(final String e) {
        final String c = CACHE.get(e);
        if (c != null) {
            return c;
        }
        final String d = decrypt(e);
        CACHE.put(e, d);
        return d;
    }

    private static String decrypt(final String e) {
        try {
            final byte[] all = Base64.getDecoder().decode(e);
            final byte[] iv = new byte[12];
            System.arraycopy(all, 0, iv, 0, 12);
            final Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"),
                    new GCMParameterSpec(128, iv));
            final byte[] pt = c.doFinal(all, 12, all.length - 12);
            return new String(pt, StandardCharsets.UTF_8);
        } catch (final Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private S() {
    }
}
