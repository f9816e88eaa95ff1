/*
 * Packs and unpacks messages: encapsulate makes a random DES key, passes its raw bytes and the
 * plaintext to EncryptDecryptData.encrypt, and returns the key bytes followed by the ciphertext.
 * antiEncapsulation splits the first 8 bytes back off as the key and hands the rest to
 * EncryptDecryptData.decrypt. The two methods match up because an encoded DES key is 8 bytes long.
 */
package org.norvotor.tool.encapsulation.tcp;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * 
 * 此类用来封包和拆包，发送数据时封包、接收数据时拆包都可以调用这两个方法。密匙与加密数据放在同一个包中发送
 * 
 */
public class Encapsulation {
	/**
	 * 用来封包的方法，本方法会自己生成密匙
	 * 
	 * @param poolingData
	 *            明文，要加密的数据
	 * @return 加密后的数据，具体格式为：密匙+加密数据
	 */
	public static byte[] encapsulate(String poolingData) {
		byte[] ret = (byte[]) null;
		try {
			SecureRandom random = new SecureRandom();

			KeyGenerator keyGenerator = KeyGenerator.getInstance("DES");

			keyGenerator.init(random);

			SecretKey key = keyGenerator.generateKey();

			// The encoded DES key is 8 bytes, the fixed prefix length that antiEncapsulation reads
			// back.
			byte[] rawKeyData = key.getEncoded();

			// 加密数据
			byte[] encryptedData = EncryptDecryptData.encrypt(rawKeyData,
					poolingData);
			System.out.println("加密后的数据是：" + new String(encryptedData));

			// The key goes first and the ciphertext after it, so 16 bytes of ciphertext give a
			// 24-byte result.
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			output.write(rawKeyData);
			output.write(encryptedData);
			ret = output.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("加密后的数据是：" + ret);
		System.out.println("加密后数据长度是：" + ret.length);
		return ret;
	}

	/**
	 * 拆包方法
	 * 
	 * @param encapsulateData
	 *            封包后的数据，前8个字节为密匙，其余为加密数据
	 * @return 解密后的明文，解密失败时为null
	 */
	public static String antiEncapsulation(byte[] encapsulateData) {
		String ret = null;
		byte[] key = new byte[8];
		// Under 8 bytes there is no whole key, so null is returned; exactly 8 bytes gives an empty
		// data array.
		if (encapsulateData.length < 8) {
			return ret;
		}
		byte[] data = new byte[encapsulateData.length - 8];
		for (int i = 0; i < encapsulateData.length; i++) {
			if (i < 8) {
				key[i] = encapsulateData[i];
			} else {
				data[i - 8] = encapsulateData[i];
			}
		}
		System.out.println("数据是：" + new String(data));

		try {
			// Any of the caught exceptions leaves ret null, so a failed decryption returns null.
			ret = EncryptDecryptData.decrypt(key, data);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			System.out.println("11111111111111111");
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			System.out.println("22222222222222222");
		} catch (BadPaddingException e) {
			e.printStackTrace();
			System.out.println("333333333333333333");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			System.out.println("44444444444444444444444");
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			System.out.println("5555555555555555555555555");
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
			System.out.println("6666666666666666666666666");
		}

		return ret;
	}
}
