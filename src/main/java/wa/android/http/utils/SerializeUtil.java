/*
 * Turns Java objects into byte arrays and back, with optional DES encryption and GZip compression
 * in a chosen order, and saves or loads single objects in files. encode serializes the object,
 * then encrypts and compresses it. The two decode methods undo those steps in reverse and
 * deserialize with WAObjectInputStream, so both sides must pass the same flags, type and order.
 * Each method catches its own exceptions, prints the stack trace and returns a fallback value
 * instead of throwing.
 */
package wa.android.http.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import wa.android.http.VOHttpHandler;

public class SerializeUtil {
	
	/**
	 * Names the step applied first when encoding; decoding applies the steps in the opposite
	 * order.
	 */
	public static enum DataProcessOrder { ENCRYPT_FIRST, COMPRESS_FIRST };
	
	/**
	 * Synchronized on the class, so encode and both decode methods never run at the same time
	 * across threads. encrypType 1 and 2 select the two DESEncrypt modes; any other value skips
	 * encryption even when needEncrypt is true.
	 */
	public static synchronized byte[] encode(Object obj, boolean needEncrypt, int encrypType,
			boolean needCompress, DataProcessOrder order){
		ByteArrayOutputStream baos = null;
		try{
			baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			oos.close();
			baos.close();
		} catch(Exception e){
			e.printStackTrace();
		}
		
		byte[] result = baos.toByteArray();
		
		try{
			// With ENCRYPT_FIRST the serialized bytes are encrypted and the ciphertext is gzipped;
			// with COMPRESS_FIRST the gzip output is encrypted instead.
			if (order == DataProcessOrder.ENCRYPT_FIRST){
				if (needEncrypt){
					switch (encrypType){
						case 1: result = DESEncrypt.getInstance().encode(result, true); break;
						case 2: result = DESEncrypt.getInstance().encode(result, false); break;
					}
				}
				
				if (needCompress)
					result = GZipCompress.gZip(result);
			} else {
				if (needCompress)
					result = GZipCompress.gZip(result);
				
				if (needEncrypt){
					switch (encrypType){
						case 1: result = DESEncrypt.getInstance().encode(result, true); break;
						case 2: result = DESEncrypt.getInstance().encode(result, false); break;
					}
				}
			}
		} catch(Exception e){
			// If encryption or compression throws, the bytes from the last completed step are
			// returned unchanged.
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static synchronized Object decode(byte[] src, boolean needDecrypt, int encrypType,
			boolean needUncompress, DataProcessOrder order){

		Object result = null;
		try{
			
			ByteArrayInputStream bais = new ByteArrayInputStream(src);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			int b = -1;
			// Copies src one byte at a time into a new array before transforming it.
			while ((b = bais.read()) != -1){
				baos.write(b);
			}
			
			byte[] bo = baos.toByteArray();
			
			baos.close();
			// Reverses encode: under ENCRYPT_FIRST the data is gunzipped before it is decrypted,
			// and under COMPRESS_FIRST it is decrypted before it is gunzipped.
			if (order == DataProcessOrder.ENCRYPT_FIRST ){
				if (needUncompress){
					bo = GZipCompress.unGZip(bo);
				}
				
				if (needDecrypt){
					switch (encrypType){
						case 1: bo = DESEncrypt.getInstance().decode(bo, true); break;
						case 2: bo = DESEncrypt.getInstance().decode(bo, false); break;
					}	
				}
			} else {
				if (needDecrypt){
					switch (encrypType){
						case 1: bo = DESEncrypt.getInstance().decode(bo, true); break;
						case 2: bo = DESEncrypt.getInstance().decode(bo, false); break;
					}	
				}
				
				if (needUncompress){
					bo = GZipCompress.unGZip(bo);
				}
			}
			
			
			ByteArrayInputStream bais1 = new ByteArrayInputStream(bo);
			WAObjectInputStream ois = new WAObjectInputStream(bais1);
			result = ois.readObject();
			
			ois.close();
			bais1.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads the stream to its end and closes it, so the caller cannot reuse it afterwards.
	 */
	public static synchronized Object decode(InputStream inputStream, boolean needDecrypt, int encrypType,
			boolean needUncompress, DataProcessOrder order){
		
		Object result = null;
		
		try{
			
			int b = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			while ((b = inputStream.read()) != -1){
				baos.write(b);
			}
			
			byte[] binaryObject = baos.toByteArray();
			
			baos.close();
			inputStream.close();
			
			VOHttpHandler.Log(0, SerializeUtil.class, "get " + binaryObject.length + " bytes.");
			
			// An empty body is logged and yields null without any decoding.
			if (binaryObject.length <= 0){
				VOHttpHandler.Log(1, SerializeUtil.class, "no content, return null");
				return null;
			}
		
			if (order == DataProcessOrder.ENCRYPT_FIRST ){
				if (needUncompress){
					binaryObject = GZipCompress.unGZip(binaryObject);
				}
				
				if (needDecrypt){
					switch (encrypType){
						case 1: binaryObject = DESEncrypt.getInstance().decode(binaryObject, true); break;
						case 2: binaryObject = DESEncrypt.getInstance().decode(binaryObject, false); break;
					}	
				}
			} else {
				if (needDecrypt){
					switch (encrypType){
						case 1: binaryObject = DESEncrypt.getInstance().decode(binaryObject, true); break;
						case 2: binaryObject = DESEncrypt.getInstance().decode(binaryObject, false); break;
					}	
				}
				if (needUncompress){
					binaryObject = GZipCompress.unGZip(binaryObject);
				}
			}

			ByteArrayInputStream bais = new ByteArrayInputStream(binaryObject);
			WAObjectInputStream ois = new WAObjectInputStream(bais);
			result = ois.readObject();
			
			ois.close();
			bais.close();
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Creates the file if it is missing and overwrites any existing content; returns true only
	 * once the object was written, flushed and the stream closed without an exception.
	 */
	public static boolean writeObjectToFile(Object object, String fullFileName){
		boolean result = false;
		FileOutputStream fos = null;
		
		try{
			File file = new File(fullFileName);
			
			if (!file.exists())
				file.createNewFile();
			
			fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
			oos.flush();
			oos.close();
			
			result = true;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (fos != null){
				try{ fos.close(); }catch(Exception e){ e.printStackTrace(); }
			}
		}
		
		return result;
	}
	
	/**
	 * Returns null if the file cannot be opened or its content cannot be deserialized; unlike
	 * decode, it reads with a plain ObjectInputStream and applies no decryption or decompression.
	 */
	public static Object readObjectFromFile(String fullFileName){
		
		Object result = null;
		
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(fullFileName);
			ObjectInputStream ois = new ObjectInputStream(fis);
			
			result = ois.readObject();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (fis != null){
				try{ fis.close(); }catch(Exception e){ e.printStackTrace(); }
			}
		}
		
		return result;
	}
}
