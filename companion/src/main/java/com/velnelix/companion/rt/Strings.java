package com.velnelix.companion.rt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Obfuscates literal strings so they don't appear in the shipped jar's
 * constant pool. Each {@link #decode(String)} call site receives a Base64 AES-GCM
 * ciphertext and only decrypts it on first use, caching the result so the
 * AES round-trip happens once per string.
 */
public final class Strings {
    private static final byte[] PART_A = new byte[32];
    private static final byte[] PART_B = new byte[32];

    private static final byte[] KEY = deriveKey();

    private static final ConcurrentHashMap<String, String> CACHE = new ConcurrentHashMap<>();

    private static byte[] deriveKey() {
        byte[] k = new byte[PART_A.length];
        for (int i = 0; i < k.length; i++) k[i] = (byte) (PART_A[i] ^ PART_B[i]);
        return k;
    }

    public static String decode(String encoded) {
        String s = CACHE.get(encoded);
        if (s != null) return s;
        s = decrypt(encoded);
        CACHE.put(encoded, s);
        return s;
    }

    private static String decrypt(String encoded) {
        try {
            byte[] raw = Base64.getDecoder().decode(encoded);
            byte[] iv = new byte[12];
            System.arraycopy(raw, 0, iv, 0, 12);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(128, iv));
            byte[] plain = c.doFinal(raw, 12, raw.length - 12);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Strings() {}
}
