/*
 * Encrypts request text by prefixing its MD5 digest, AES-encrypting with the KeysTool key,
 * RSA-encrypting with the public key and hex-encoding. decript reverses these steps and drops the
 * digest.
 */
package com.rallarel.remote_call;

/**
 * 字符串加解密
 *
 */
public class EncriptUtil {
	/**
	 * 获取请求字符串
	 * 
	 * @param requestMsg
	 * @return
	 * @throws Exception
	 */
	public static String encript(String requestMsg) throws Exception {		
			byte[] aesBytes = CipherUtils.encryptAes(CipherUtils.encryptMd5(requestMsg)+requestMsg
					, KeysTool.getAESKey());
			byte[] rsaBytes = CipherUtils.encryptRsaPublicKey(aesBytes, KeysTool.getRSAPublicKey());
			return CipherUtils.parseByte2HexStr(rsaBytes);
	}
	/**
	 * 解密response中data域，并转为字符串
	 * 
	 * @param resultStr
	 * @return
	 * @throws Exception
	 */
	public static String decript(String resultStr) throws Exception {
		// Hex text back to bytes, then RSA and AES decryption in the reverse order of encript.
		// Decrypted text shorter than 32 characters makes substring throw.
		byte[] resultBytes = CipherUtils.parseHexStr2Byte(resultStr);
		byte[] resultRsaBytes = CipherUtils.decryptRsaPublicKey(resultBytes,
					KeysTool.getRSAPublicKey());
		byte[] resultAesBytes = CipherUtils.decryptAes(resultRsaBytes, KeysTool.getAESKey());
		String plainText = new String(resultAesBytes, "UTF-8");
		// 跳过前32位的MD5摘要
		String content = plainText.substring(32);
		return content;
	}
	
	
}
