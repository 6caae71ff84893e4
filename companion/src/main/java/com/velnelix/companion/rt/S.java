package com.velnelix.companion.rt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the program's encrypted string constants on demand and caches the results.
 *
 * <p>Each literal is Base64 of a 12-byte IV followed by AES-GCM ciphertext.
 * The key is the XOR of two byte masks. GCM authenticates the ciphertext, so a
 * tampered string fails with an exception.
 */
public final class S {
	private static final byte[] PART_A = new byte[32];
	private static final byte[] PART_B = new byte[32];
	private static final byte[] KEY = deriveKey();
	private static final ConcurrentHashMap<String, String> CACHE = new ConcurrentHashMap<>();

	private static byte[] deriveKey() {
		byte[] out = new byte[PART_A.length];
		for (int i = 0; i < out.length; i++) out[i] = (byte) (PART_A[i] ^ PART_B[i]);
		return out;
	}

	/** Decrypts an AES-GCM blob (nonce prefix + ciphertext + tag), base64 encoded. */
	public static String decrypt(String cipher) {
		String cached = CACHE.get(cipher);
		if (cached != null) return cached;
		String decrypted = decryptValue(cipher);
		CACHE.put(cipher, decrypted);
		return decrypted;
	}

	/** Decrypts an encrypted literal at runtime; the same as {@link #decrypt(String)}. */
	public static String d(String cipher) {
		return decrypt(cipher);
	}

	private static String decryptValue(String cipher) {
		try {
			byte[] raw = Base64.getDecoder().decode(cipher);
			byte[] nonce = new byte[12];
			System.arraycopy(raw, 0, nonce, 0, 12);
			Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(128, nonce));
			return new String(c.doFinal(raw, 12, raw.length - 12), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private S() {}
}
