/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 X.509 bytes. The text is split
 * into chunks, each chunk becomes one ciphertext block, and all blocks are joined and
 * Base64-encoded. Any failure, including a null argument, yields an empty string instead of an
 * exception.
 */
package com.Encryption;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密：用平台的公钥（X.509，Base64）加密上传的每个字段
 */
public class MyRSA {

	private static final String KEY_ALGORITHM = "RSA";
	private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
	/** 1024位密钥，PKCS1填充下每块明文最多117字节 */
	private static final int MAX_ENCRYPT_BLOCK = 117;

	/**
	 * 公钥加密
	 * 
	 * @param publicKey Base64编码的X.509公钥
	 * @param text 明文（按UTF-8取字节）
	 * @return 各块密文拼接后的Base64；无法加密时返回""
	 */
	public static String MyEncode(String publicKey, String text) {
		if (publicKey == null || text == null) {
			return "";
		}
		try {
			byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, key);

			byte[] data = text.getBytes("UTF-8");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int offset = 0;
			// 分段加密；空字符串也加密一块
			do {
				// Each chunk is at most 117 bytes. For example, 300 bytes of text give chunks of
				// 117, 117 and 66, which a 1024-bit key turns into three 128-byte blocks.
				int len = Math.min(MAX_ENCRYPT_BLOCK, data.length - offset);
				out.write(cipher.doFinal(data, offset, len));
				offset += len;
			} while (offset < data.length);
			// NO_WRAP keeps the whole result on one line, with no inserted line breaks.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
