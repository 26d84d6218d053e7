package wa.android.common.network;

import wa.android.http.utils.DESEncrypt;
import wa.android.http.utils.GZipCompress;
import wa.android.http.utils.SerializeUtil.DataProcessOrder;

/**
 * 请求/应答字节的加密与压缩：ENCRYPT_FIRST 发送时先加密后压缩，接收时先解压后解密；COMPRESS_FIRST 相反
 */
public class NetworkEncodeUtil {

	public static byte[] encode(byte[] data, boolean encrypt, int encType, boolean compress, DataProcessOrder order) {
		byte[] result = data;
		try {
			if (order == DataProcessOrder.ENCRYPT_FIRST) {
				result = encrypt(result, encrypt, encType);
				if (compress) {
					result = GZipCompress.gZip(result);
				}
			} else {
				if (compress) {
					result = GZipCompress.gZip(result);
				}
				result = encrypt(result, encrypt, encType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static byte[] decode(byte[] data, boolean encrypt, int encType, boolean compress, DataProcessOrder order) {
		byte[] result = data;
		try {
			if (order == DataProcessOrder.ENCRYPT_FIRST) {
				if (compress) {
					result = GZipCompress.unGZip(result);
				}
				result = decrypt(result, encrypt, encType);
			} else {
				result = decrypt(result, encrypt, encType);
				if (compress) {
					result = GZipCompress.unGZip(result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	private static byte[] encrypt(byte[] data, boolean encrypt, int encType) throws Exception {
		if (encrypt) {
			switch (encType) {
			case 1:
				return DESEncrypt.getInstance().encode(data, true);
			case 2:
				return DESEncrypt.getInstance().encode(data, false);
			}
		}
		return data;
	}

	private static byte[] decrypt(byte[] data, boolean encrypt, int encType) throws Exception {
		if (encrypt) {
			switch (encType) {
			case 1:
				return DESEncrypt.getInstance().decode(data, true);
			case 2:
				return DESEncrypt.getInstance().decode(data, false);
			}
		}
		return data;
	}
}
