/*
 * Encrypts and decrypts byte arrays with DES in ECB mode with PKCS5 padding, choosing one of two
 * fixed keys by a flag. Data must be decrypted with the same flag it was encrypted with.
 */
package wa.android.http.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密。type 1（true）与 type 2（false）各用一把密钥；
 * 原密钥不在代码中，这里的两把是本构建自定的，服务器须用同样的密钥。
 */
public class DESEncrypt {

	private static final byte[] KEY1 = "wa.key.1".getBytes();
	private static final byte[] KEY2 = "wa.key.2".getBytes();

	/**
	 * Created lazily by the synchronized getInstance; the object holds no state of its own.
	 */
	private static DESEncrypt instance;

	public static synchronized DESEncrypt getInstance() {
		if (instance == null) {
			instance = new DESEncrypt();
		}
		return instance;
	}

	public byte[] encode(byte[] data, boolean firstKey) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE, firstKey).doFinal(data);
	}

	public byte[] decode(byte[] data, boolean firstKey) throws Exception {
		return cipher(Cipher.DECRYPT_MODE, firstKey).doFinal(data);
	}

	/**
	 * A new Cipher is built on every call, so calls share no cipher state. Padding rounds the
	 * output up to whole 8-byte blocks: 13 bytes encrypt to 16, and exactly 16 bytes encrypt to
	 * 24.
	 */
	private Cipher cipher(int mode, boolean firstKey) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, factory.generateSecret(new DESKeySpec(firstKey ? KEY1 : KEY2)));
		return cipher;
	}
}
