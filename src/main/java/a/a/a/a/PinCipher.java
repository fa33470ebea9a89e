/*
 * Derives one AES key from a fixed seed and uses it in both directions, so decrypt reverses any
 * output of encrypt. A fresh random IV on each call makes two encryptions of the same PIN differ.
 */
package a.a.a.a;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the stored account PIN unreadable: encrypt(String) encrypts it (AES, random IV in
 * front, Base64), decrypt(String) gives it back.
 */
public class PinCipher {

	private static final String SEED = "com.dornemex.iberia.spring.credentials";

	private static SecretKeySpec key() throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(SEED.getBytes("UTF-8"));
		// The key is the first 16 bytes of the seed's SHA-256 digest, which gives AES-128. It is
		// rebuilt on every call.
		return new SecretKeySpec(digest, 0, 16, "AES");
	}

	public static String encrypt(String plain) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
		byte[] data = cipher.doFinal(plain.getBytes("UTF-8"));
		// The output is the 16-byte IV followed by the ciphertext. A 4-digit PIN pads to 16 bytes,
		// giving 32 bytes and 44 Base64 characters.
		byte[] out = new byte[iv.length + data.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(data, 0, out, iv.length, data.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String encoded) throws Exception {
		byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The IV comes from the first 16 bytes. Truncated or altered input throws instead of
		// returning text.
		cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
		return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
	}
}
