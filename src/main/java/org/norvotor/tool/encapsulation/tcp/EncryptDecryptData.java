/*
 * Encrypts a string to bytes, and decrypts bytes back to a string, with DES in ECB mode and PKCS5
 * padding. Each call builds its own Cipher from the raw key, so calls share no state. The same key
 * bytes must be used in both directions.
 */
package org.norvotor.tool.encapsulation.tcp;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密与解密，密匙为随数据一起发送的8个字节，文本为UTF-8
 */
public class EncryptDecryptData {

	private static Cipher getCipher(byte[] rawKeyData, int mode) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException {
		// DESKeySpec takes the first 8 bytes of rawKeyData; fewer than 8 bytes throw
		// InvalidKeyException.
		SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(rawKeyData));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		return cipher;
	}

	/** 用密匙加密明文 */
	public static byte[] encrypt(byte[] rawKeyData, String data) throws InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeySpecException {
		// Padding rounds the output up to the next multiple of 8: 5 bytes of text give 8 bytes,
		// and 8 bytes give 16.
		return getCipher(rawKeyData, Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8));
	}

	/** 用密匙解密，返回明文 */
	public static String decrypt(byte[] rawKeyData, byte[] encryptedData) throws InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeySpecException {
		// A wrong key or truncated data usually fails the padding check and throws
		// BadPaddingException.
		return new String(getCipher(rawKeyData, Cipher.DECRYPT_MODE).doFinal(encryptedData), StandardCharsets.UTF_8);
	}
}
