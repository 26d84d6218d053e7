/*
 * A plain ObjectInputStream for response streams; its constructor reads the serialization header
 * and throws if the header is missing.
 */
package wa.android.http.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * 读取应答中序列化的对象
 */
public class WAObjectInputStream extends ObjectInputStream {

	public WAObjectInputStream(InputStream in) throws IOException {
		super(in);
	}
}
