package com.velnelix.companion.rt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runtime string store. Strings are AES-GCM encrypted and base64-encoded; the key is rebuilt by
 * XORing two fragments. They are decrypted on first use and cached.
 */
public final class S {
    private static final byte[] A = new byte[32];
    private static final byte[] B = new byte[32];
    private static final byte[] K = k();
    private static final ConcurrentHashMap<String, String> C = new ConcurrentHashMap<>();

    private static byte[] k() {
        byte[] r = new byte[A.length];
        for (int i = 0; i < r.length; i++) r[i] = (byte) (A[i] ^ B[i]);
        return r;
    }

    /** Returns the plaintext for the given ciphertext, decrypting and caching on first use. */
    public static String d(String ct) {
        String v = C.get(ct);
        if (v != null) return v;
        v = x(ct);
        C.put(ct, v);
        return v;
    }

    private static String x(String ct) {
        try {
            byte[] raw = Base64.getDecoder().decode(ct);
            byte[] iv = new byte[12];
            System.arraycopy(raw, 0, iv, 0, 12);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(K, "AES"), new GCMParameterSpec(128, iv));
            return new String(c.doFinal(raw, 12, raw.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private S() {}
}
