/*
 * Provides the business-layer crypto. An instance creates a random AES-256 key and IV, wraps them
 * with a supplied RSA public key into encryptedKey, and then encrypts and decrypts strings with
 * AES/CBC, using Base64 text on the outside. Separately, loadParameters fills a static pair of XOR
 * keys from passed or locally read data, and restoreKey applies them in two chained XOR passes.
 * Call setupCipher before encrypt or decrypt, and loadParameters before restoreKey; until then
 * they return empty strings or null. When plainMode is set, the crypto methods reduce to plain
 * Base64 encoding or decoding.
 */
package com.wellarel.util;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

	/**
	 * 
	 * @类 说 明	业务处理加密工具类
	 */
	public final class CryptoHelper {

		static {
			// Loads a native library once, when the class is initialized, before any method here
			// can run.
			System.loadLibrary("");
		}
		
		/**
		 * Two XOR keys shared by all instances: index 0 holds the first 32 characters and index 1
		 * the next 64 of the 96-character parameter data. The field is null until loadParameters
		 * succeeds, and restoreKey returns null while it is null.
		 */
		private static String[] keys = null;
		
		/**
		 * Base64 of the RSA-encrypted Base64 text of the AES key bytes followed by the 16 IV
		 * bytes; setupCipher sets it.
		 */
		public String encryptedKey = null;
		
		/**
		 * One cipher object shared by encrypt and decrypt, which re-initialize it with the same
		 * key and IV on every call.
		 */
		private Cipher cipher = null;
		private SecretKey secretKey = null;
		private AlgorithmParameterSpec ivSpec = null;
		
		/**
		 * When true, setupCipher reports success without making keys, and xorEncode, encrypt and
		 * decrypt only Base64-encode or decode.
		 */
		private boolean plainMode = false;
		
		/**
		 * Created lazily by loadParameters or fetchParameter to read locally stored parameters;
		 * cleared after a successful setup or key load, so a later read creates a fresh one.
		 */
		private contextchange paramSource;
		
		//两个参数值:isReady,isParamsLoaded
		private boolean[] flags = new boolean[2];
		
		/**
		 * 字符串异或算法两次运算
		 * @param sRsaEncoded Base64编码后的字符串
		 * @param sKey0 第二次运算使用的密钥
		 * @param sKey1 第一次运算使用的密钥
		 * @return 两次异或后再Base64解码的字符串
		 */
		private static String xorWithKeys(String sRsaEncoded, String sKey0, String sKey1)
		{
			// Base64-decodes first, then XORs with sKey1 in the first pass (i == 2) and with sKey0
			// in the second (i == 1), each key repeating over the text; the second pass's output
			// is Base64-decoded again.
			String sRsaDecoded = Base64Util.decode(sRsaEncoded);
			StringBuilder sbTemp = new StringBuilder();
			char cTemp0 = '0', cTemp1 = '0';
			int cLen = 0;
			for (int i = 2; i > 0; i--) {
				// The key character for position k is key[k % length], so with a 32-character key,
				// k = 33 uses key character 1; an empty key makes the modulo throw
				// ArithmeticException.
				if(i == 1) cLen = sKey0.length(); else cLen = sKey1.length();
				if(i == 1) {
					for(int k = 0; k < sRsaDecoded.length(); k++) {
						int cPos = k % (cLen);
						cTemp0 = (char)(sRsaDecoded.charAt(k));  //初始 RSA 字符串密码（第一次使用 Base64 解码后）进行异或
						cTemp1 = (char)(sKey0.charAt(cPos)); //第 1 个 32 字节密钥
				        // When the data character equals the key character the XOR would be a zero
				        // character; the key character itself is appended instead.
				        if((cTemp0 ^ cTemp1) == 0) {
				        	sbTemp.append(String.valueOf( (char) (cTemp1 ^ (cTemp0 ^ cTemp1)))); 
				        }else {
				        	sbTemp.append(String.valueOf( (char) (cTemp1 ^ cTemp0)));
				        }
					}
				}else {
					for(int k = 0; k < sRsaDecoded.length(); k++) {
						int cPos = k % (cLen);
						cTemp0 = (char)(sRsaDecoded.charAt(k));  //字符串array（第一次使用密钥0解码后）进行异或
						cTemp1 = (char)(sKey1.charAt(cPos)); 
				        if((cTemp0 ^ cTemp1) == 0) {
				        	sbTemp.append(String.valueOf( (char) (cTemp1 ^ (cTemp0 ^ cTemp1)))); 
				        }else {
				        	sbTemp.append(String.valueOf( (char) (cTemp1 ^ cTemp0)));
				        }
					}
				}
				
				// After the first pass its output becomes the input of the second, and the builder
				// is emptied so that only the second pass's output is decoded.
				if (i == 2) {
					sRsaDecoded = sbTemp.toString();
					sbTemp.delete(0, sbTemp.length());
				}
			}
			//Base64解码
			return Base64Util.decode(sbTemp.toString());// string
		}
		
		/**
		 * <p>使用公钥对密码进行RSA加密
		 * 
		 * @param str 字符串密码
		 * @param pub 公钥
		 * 
		 * @return 
		 * Base64编码后的密码, 加密失败返回空字符串
		 */
        private static String rsaEncrypt(String str, PublicKey pub){  
            String outStr = "";  
            byte[] result = null;
            try {
            	Cipher cipher = Cipher.getInstance("");
            	cipher.init(Cipher.ENCRYPT_MODE, pub);
            	// Encrypts the UTF-8 bytes; any failure is printed and leaves outStr empty, which
            	// setupCipher checks for.
            	result = cipher.doFinal(str.getBytes("UTF8"));
                outStr = Base64Util.encode(result);  
            }catch(Exception e){  
            	e.printStackTrace();
            }   
            return outStr;  
        }  
		
		/**
		 * 字符串异或算法解码
		 * @param sParam Base64编码后的字符串
		 * @param isUseRsaDecode 是否使用RSA解码模式
		 * @return 异或运算后的字符串
		 */
		public static String restoreKey(String sParam, boolean isUseRsaDecode)
		{
			// Returns null for null or empty input, and before loadParameters has filled keys.
			if(sParam == null || sParam.equals("") || keys == null) return null;
			if(!isUseRsaDecode) { //若非RSA模式，.调用restoreKey 方法，需要在调用前。给 keys 变量赋值。
				String sKey0 = keys[0];
				String sKey1 = keys[1];
				// Non-RSA mode runs the passes the other way round from xorWithKeys: it
				// Base64-encodes the input, XORs with keys[0] first and keys[1] second using the
				// same zero-character rule, then Base64-encodes the result.
				String sRsaEncoded = Base64Util.encode(sParam);
				
				String sRsaDecoded = sRsaEncoded;
				StringBuilder sbTemp = new StringBuilder();
				
				char cTemp0 = '0', cTemp1 = '0';
				int cLen = 0;
				for (int i = 2; i > 0; i--) {
					if(i == 2) cLen = sKey0.length(); else cLen = sKey1.length();
					if(i == 2) {
						for(int k = 0; k < sRsaDecoded.length(); k++) {
							int cPos = k % (cLen);
							cTemp0 = (char)(sRsaDecoded.charAt(k));  //初始 RSA 字符串密码（第一次使用 Base64 解码后）进行异或
							cTemp1 = (char)(sKey0.charAt(cPos)); //第 1 个 32 字节密钥
							if((cTemp0 ^ cTemp1) == 0) {
					        	sbTemp.append(String.valueOf( (char) (cTemp1 ^ (cTemp0 ^ cTemp1)))); 
					        }else {
					        	sbTemp.append(String.valueOf( (char) (cTemp1 ^ cTemp0)));
					        }
						}
					}else {
						for(int k = 0; k < sRsaDecoded.length(); k++) {
							int cPos = k % (cLen);
							cTemp0 = (char)(sRsaDecoded.charAt(k));  //字符串array（第一次使用密钥0解码后）进行异或
							cTemp1 = (char)(sKey1.charAt(cPos)); 
							if((cTemp0 ^ cTemp1) == 0) {
					        	sbTemp.append(String.valueOf( (char) (cTemp1 ^ (cTemp0 ^ cTemp1)))); 
					        }else {
					        	sbTemp.append(String.valueOf( (char) (cTemp1 ^ cTemp0)));
					        }
						}
					}
					
					// The first pass's output feeds the second pass; the builder is cleared so it
					// ends up holding only the second pass's output.
					if (i == 2) {
						sRsaDecoded = sbTemp.toString();//string
						sbTemp.delete(0, sbTemp.length());
					}
				}
				return Base64Util.encode(sbTemp.toString());
				
			}else {
				// RSA mode decodes instead: it Base64-decodes, XORs with keys[1] then keys[0], and
				// Base64-decodes again.
				return xorWithKeys(sParam, keys[0], keys[1]);
			}
		}
		
		/**
		 * 摘要计算
		 * @param sParam 字符串密码
		 * @return 十六进制摘要序列
		 */
		public static String digestHex(String sParam) {
		        StringBuffer hexValue = new StringBuffer();
		        String sReturn = "";
			    try {
				    // Null or blank input returns an empty string without digesting; the bytes
				    // come from the platform default charset.
				    if(!(sParam == null || sParam.trim().length() == 0)) {
				    	java.security.MessageDigest digest = MessageDigest.getInstance("");
				    	digest.update(sParam.getBytes());
				    	
						byte[] byData = digest.digest();
						
				        for (int i = 0; i < byData.length; i++) {
				         // Masks the signed byte to 0–255 and pads values below 16; for example,
				         // byte 0x0A gives val 10 and "0a". The result therefore has two hex
				         // characters per digest byte.
				         int val = ((int) byData[i]) & 0xff;
				         if (val < 16)
				          hexValue.append("0" + Integer.toHexString(val));
				         else {
				          hexValue.append(Integer.toHexString(val));
				         }
				        }
				        sReturn = hexValue.toString();
				    }
			    }catch(NoSuchAlgorithmException ex) {
			    }
						       
		        // An unavailable digest algorithm leaves sReturn empty.
		        return sReturn ;
		}
		
		/**
		 * 导入公钥
		 * @param encodedKey Base64编码的公钥
		 * @return 公钥，失败返回null
		 */
		private static PublicKey parsePublicKey(String encodedKey) {
			PublicKey key = null;
    		try {
    			// Expects Base64 of an X.509 SubjectPublicKeyInfo encoding of an RSA key; any
    			// decode or parse error is printed and yields null.
    			byte[] originKey = Base64Util.decodeToBytes(encodedKey);
    			X509EncodedKeySpec spec = new X509EncodedKeySpec(originKey);
    			KeyFactory factory = KeyFactory.getInstance("RSA");
    			key = factory.generatePublic(spec);
    		}catch(Exception e) {
    			e.printStackTrace();
    			key = null;
    		}
    		
    		return key;
		}
		
		/**
		 * 异或算法加密和解密
		 * 
		 * @param sParamStr Base64编码后的字符串(加密模式) / 加密后字符串（解密模式）
		 * 
		 * @param sKey 秘钥
		 * 
		 * @return Base64编码(加密模式)  / 原字符串(解密模式)
		 */
		public final String xorEncode(String sParamStr, String sKey)
		{
			// plainMode ignores the key and only Base64-decodes.
			if(plainMode) return Base64Util.decode(sParamStr);
			if(sParamStr == null || sParamStr.equals("")) return "";
			
			// Base64-decodes, XORs each character with the repeating key without restoreKey's
			// zero-character rule, then Base64-decodes again. An empty key with nonempty data
			// throws ArithmeticException.
			String sRsaDecoded = Base64Util.decode(sParamStr);
			StringBuilder sbTemp = new StringBuilder();
			char cTemp0 = '0', cTemp1 = '0';
			int cLen = 0;
			cLen = sKey.length(); 
			
			for(int k = 0; k < sRsaDecoded.length(); k++) {
				int cPos = k % (cLen);
				cTemp0 = (char)(sRsaDecoded.charAt(k));  //字符串array（第一次使用密钥0解码后）进行异或
				cTemp1 = (char)(sKey.charAt(cPos)); 
				sbTemp.append(String.valueOf( (char) (cTemp0 ^ cTemp1)));
			}
			
			//Base64解码
			return Base64Util.decode(sbTemp.toString());// string
		}
		
		/**
		 * 可管理密码
		 * @return True：密码可用，False：不可用
		 */
		public final boolean isReady() {
			return flags[0];
		}
		
		/**
		 * 设置密钥
		 * @param pub
		 * @return 
		 * True:成功
		 * False：失败
		 */
		public final boolean setupCipher(String pub) {
			if(plainMode) return true;
			// Null or empty key text clears readiness.
			if(pub == null || pub.equals("")) { flags[0] = false; return false;}
			
			try {
				PublicKey publicKey = parsePublicKey(pub);
				// An unparsable key returns false without touching flags[0] or the existing key,
				// IV and cipher, so an earlier successful setup stays ready.
				if( publicKey == null ) return false;
				
				//生成key
	            KeyGenerator keygen = KeyGenerator.getInstance("AES"); 
	            // A 256-bit key encodes to 32 bytes; with the 16 IV bytes, the wrapped blob is 48
	            // bytes before Base64 and RSA.
	            keygen.init(256);
	            secretKey = keygen.generateKey();
				//生成IV
	            SecureRandom perng = new SecureRandom(); 
	            byte ivBytes[] = new byte[16]; 
	            perng.nextBytes(ivBytes);
	            
	            ivSpec = new IvParameterSpec(ivBytes);
				//密钥Base64
	            encryptedKey = Base64Util.encode(ByteUtils.concat(secretKey.getEncoded(), ivBytes));
				//密钥加密
				encryptedKey = rsaEncrypt(encryptedKey, publicKey);
				// rsaEncrypt signals failure with an empty string. By this point secretKey and
				// ivSpec are already replaced, while flags[0] keeps its old value.
				if(encryptedKey.equals("")) return false;
				// If no provider supplies this transformation, getInstance throws and the catch
				// below resets all cipher state and readiness.
				cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
				flags[0] = true;
				paramSource = null;
				return true;
			}catch(Exception e) {
				e.printStackTrace();
				secretKey = null;
				ivSpec = null;
				cipher = null;
				flags[0] = false;
				paramSource = null;
				return false;
			}
		}
		
		/**
		 * 装载秘钥
		 * @param dataBase64 Base64编码的参数数据，为空时从本地读取
		 * @return 装载成功返回Base64编码的参数数据，否则返回null
		 */
		 public final String loadParameters(String dataBase64) {
			 String data = null;
			 // With no data passed, parameters are read from the local source only while the
			 // static keys are still unset.
			 if(dataBase64 == null || "".equals(dataBase64)) {
				 if(paramSource == null) {
					 paramSource = new contextchange();
				 }
				 if(keys == null) {
					 byte[] dataBytes = paramSource.Get_Parameter_Test(true);
					 if(dataBytes != null && dataBytes.length > 0) {
						 data = new String(dataBytes);
						 // Re-encodes the raw bytes so the caller gets the same Base64 form it
						 // would have passed in.
						 dataBase64 = Base64Util.encode(dataBytes);
					 }
				 }
			 }else {
				 data = Base64Util.decode(dataBase64);
			 }
			 
			 // Exactly 96 characters are required: characters 0–31 become keys[0] and 32–95 become
			 // keys[1]. Any other length, or no data (including the call with no argument once
			 // keys are set), clears flags[1] and returns null. Previously loaded keys stay as
			 // they were.
			 if(data != null && data.length() == 96) {
				 keys = new String[] { data.substring(0, 32), data.substring(32, 96) };
				 paramSource = null;
				 flags[1] = true;
				 return dataBase64;
			 }else {
				 flags[1] = false;
			 }
			 return null;
		 }
		 
		/**
		 * 密钥是否有效
		 * @return True：密钥有效，False：密钥失效
		 */
		 public final boolean isParamsLoaded() {
			 return flags[1];
		 }
		 
		 /**
		  * 获取其它参数
		  * @return 参数字符串，无数据时返回null
		  */
		 public final String fetchParameter() {
			 if(paramSource == null) {
				 paramSource = new contextchange();
			 }
			 // Asks the source with false, where loadParameters passes true; bytes become a string
			 // in the platform default charset, and empty or missing data yields null.
			 byte[] dataBytes = paramSource.Get_Parameter_Test(false);
			 if(dataBytes != null && dataBytes.length > 0) {
				 return new String(dataBytes);
			 }
			 return null;
		 }
		 
		 /**
		  * AES加密
		  * @param value
		  * @return
		  */
		public final String encrypt(String value) {
			// plainMode returns plain Base64 of the text.
			if(plainMode) return Base64Util.encode(value);
			// Without a successful setupCipher, and for null or empty input, the result is an
			// empty string.
			if(!flags[0]) return "";
			if(value == null || value.equals("")) return "";
			String encrypted = "";
			try {
				// Re-initializing with the fixed key and IV resets the cipher before each call;
				// any failure is swallowed and returns an empty string.
				cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
				encrypted = Base64Util.encode(cipher.doFinal(value.getBytes("UTF8")));
			}catch(Exception e) {
			}
			
            return encrypted;
		}
		
		/**
		 * AES解密
		 * @param encryptedStr
		 * @return
		 */
		public final String decrypt(String encryptedStr) {
			if(plainMode) return Base64Util.decode(encryptedStr);
			if(!flags[0]) return "";
			if(encryptedStr == null || encryptedStr.equals("")) return "";
			String decrypted = "";
			try {
				// Expects Base64 of ciphertext made with this instance's key and IV; any exception
				// during decoding, decryption or charset conversion ends in an empty string.
				cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
				byte[] bytes = cipher.doFinal(Base64Util.decodeToBytes(encryptedStr));
				decrypted = new String(bytes, "UTF8");
			}catch(Exception e) {
			}
			
            return decrypted;
		}
		
	}
