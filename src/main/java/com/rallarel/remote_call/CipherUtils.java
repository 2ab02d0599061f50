/*
 * Static cryptography helpers. Strings are hashed or AES-encrypted as UTF-8 bytes. RSA runs over
 * byte arrays in fixed-size chunks, using a public key supplied as hex. The hex converters connect
 * the two: RSA keys arrive as hex, and binary output can be rendered as hex.
 */
package com.rallarel.remote_call;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具：MD5摘要、AES（密钥为key的MD5）、RSA公钥分段加解密、十六进制转换。
 * 服务端（stubs/backend）按同一约定实现。
 */
public class CipherUtils {

	private static final String AES = "AES/ECB/PKCS5Padding";
	private static final String RSA = "RSA/ECB/PKCS1Padding";

	/** 小写32位十六进制MD5 */
	public static String encryptMd5(String s) throws Exception {
		// The 16-byte digest becomes 32 hex digits, which parseByte2HexStr uppercases and this
		// line lowercases again.
		return parseByte2HexStr(md5(s)).toLowerCase();
	}

	public static byte[] encryptAes(String data, String key) throws Exception {
		return aes(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
	}

	public static byte[] decryptAes(byte[] data, String key) throws Exception {
		return aes(Cipher.DECRYPT_MODE, key).doFinal(data);
	}

	/** 1024位密钥：每段117字节加密 */
	public static byte[] encryptRsaPublicKey(byte[] data, String hexKey) throws Exception {
		return rsa(Cipher.ENCRYPT_MODE, data, hexKey, 117);
	}

	/** 解密服务端用私钥加密的数据：每段128字节 */
	public static byte[] decryptRsaPublicKey(byte[] data, String hexKey) throws Exception {
		return rsa(Cipher.DECRYPT_MODE, data, hexKey, 128);
	}

	/** 大写十六进制 */
	public static String parseByte2HexStr(byte[] buf) {
		StringBuilder sb = new StringBuilder(buf.length * 2);
		for (byte b : buf) {
			// Emits the high nibble first, so the byte 0xA5 gives 'A' then '5'. Masking with 0xF
			// removes sign extension from negative bytes.
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
		}
		return sb.toString();
	}

	public static byte[] parseHexStr2Byte(String hexStr) {
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < result.length; i++) {
			// Reads two characters per byte, so an odd trailing character is ignored and non-hex
			// characters throw NumberFormatException.
			result[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}

	private static byte[] md5(String s) throws Exception {
		return MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
	}

	private static Cipher aes(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(AES);
		// The 16-byte MD5 of the key string serves as a 128-bit AES key, so a key string of any
		// length works.
		cipher.init(mode, new SecretKeySpec(md5(key), "AES"));
		return cipher;
	}

	private static byte[] rsa(int mode, byte[] data, String hexKey, int block) throws Exception {
		Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(parseHexStr2Byte(hexKey)));
		Cipher cipher = Cipher.getInstance(RSA);
		cipher.init(mode, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each chunk gets its own doFinal call. For encryption, 117 bytes fits a 1024-bit key's
		// 128-byte block minus 11 bytes of PKCS#1 padding, so 300 bytes become chunks of 117, 117
		// and 66 and produce 384 bytes of output.
		for (int off = 0; off < data.length; off += block) {
			out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
		}
		return out.toByteArray();
	}
}
