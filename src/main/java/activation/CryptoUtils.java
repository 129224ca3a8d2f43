/*
 * Wraps JCA calls for RSA public-key encryption and Triple DES decryption. parsePublicKey turns
 * X.509-encoded bytes into an RSA key, createRsaCipher prepares an encrypting Cipher from that
 * key, and encryptInBlocks feeds data through the cipher in chunks. decryptTripleDes stands apart
 * and Base64-decodes its input with Base64Codec before decrypting.
 */
package activation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**	RSA公钥的生成、RSA分块加密及DESede解密 */
public final class CryptoUtils {

	private static String transformation = "RSA/NONE/PKCS1Padding";
	/**
	 * Cipher.getInstance throws NoSuchProviderException unless a provider registered under this
	 * name is installed.
	 */
	private static String provider = "BC";
	
	/**	由X.509编码的字节生成RSA公钥 */ 
	public static PublicKey parsePublicKey(byte[] keyData)
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		return KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(keyData));
	}
	
	/**	使用DESede算法对Base64编码的数据块进行解密 */
	public static String decryptTripleDes(String key, String data) throws 
			UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, 
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Only the first 24 UTF-8 bytes of key form the DESede key. A shorter key makes arraycopy
		// throw IndexOutOfBoundsException.
		byte[] keyData = key.getBytes("UTF-8");
        byte[] bytes = new byte[24];
        System.arraycopy(keyData,0,bytes,0,bytes.length);
		SecretKeySpec keySpec = new SecretKeySpec(bytes, "DESede");
		// Plain "DESede" leaves the mode and padding to the provider's defaults.
		Cipher cipher = Cipher.getInstance("DESede");
		cipher.init(Cipher.DECRYPT_MODE, keySpec);
		byte[] retByte = cipher.doFinal(Base64Codec.decode(data));
		return new String(retByte, "UTF-8");
	}
	/**	创建RSA算法加密器 */
	public static Cipher createRsaCipher(PublicKey publicKey)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, NoSuchPaddingException {
		Cipher cipher=Cipher.getInstance(transformation, provider);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher;
	}
	/**	使用RSA加密器对数据按245字节分块加密 */
	public static byte[] encryptInBlocks(byte[] data, Cipher cipher)
			throws IOException, BadPaddingException,
			IllegalBlockSizeException {
        // PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit key fits at most 245 bytes per call.
        // Each block's output is concatenated; for example, 500 bytes become blocks of 245, 245
        // and 10. Empty input yields an empty array.
        int blockSize=245;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i += blockSize) {
            int length = (data.length - i) <= blockSize ? (data.length - i) : blockSize;
            byte[] tmp = cipher.doFinal(data, i, length);
            stream.write(tmp);
		}
		return stream.toByteArray();
	}
	
}
