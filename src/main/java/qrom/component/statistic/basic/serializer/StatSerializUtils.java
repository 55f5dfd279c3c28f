/*
 * Serializes lists of statistic, other-device and crash records into a byte array with a small
 * header, and parses such arrays back into typed arrays. Each serialize method writes head byte 0,
 * the count of non-null records, type byte 1 and a fixed data version, then lets each record write
 * itself. Each deserialize method checks the head and type bytes and passes the stored version to
 * every new record's deSerializate2Stream. The write helpers put a one-byte type tag before each
 * value, matching the tags readLeftItems reads back into a SparseArray keyed by position.
 */
package qrom.component.statistic.basic.serializer;

import android.util.SparseArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import qrom.component.statistic.basic.aidl.QCrashItemData;
import qrom.component.statistic.basic.aidl.QStatOtherDeviceItemData;
import qrom.component.statistic.basic.aidl.QStatisticItemData;
import qrom.component.statistic.basic.log.StatLogger;

/**
 * 序列化Util<br>
 *
 */
public final class StatSerializUtils {

	
	// 以非受检方式重新抛出任意Throwable
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T{
	   // The cast is erased, so t itself is rethrown; callers use it as "throw sneakyThrow(t)",
	   // where T is inferred as RuntimeException, so checked exceptions escape without being
	   // declared.
	   throw (T)t;
	}

	/**
	 * Writes 5 bytes: tag 2, then the int in big-endian order.
	 */
	public static void writeInt( DataOutputStream out, int value )
			throws IOException {
		out.writeByte( 2 );
		out.writeInt( value );
	}

	public static void writeString( DataOutputStream out, String value )
			throws IOException {
		out.writeByte( 3 );

		if (value == null) {
			// A null is stored as an empty string, so it reads back as "" rather than null.
			value = "";
		}

		// writeUTF adds a 2-byte length prefix and throws UTFDataFormatException if the encoded
		// string exceeds 65535 bytes.
		out.writeUTF( value );
	}
	
	public static void writeLong( DataOutputStream out, long value )
			throws IOException {
		// Writes 9 bytes: tag 4, then the 8-byte long.
		out.writeByte( 4 );
		out.writeLong( value );
	}
	
	public static void writeBytes( DataOutputStream out, byte[] value )
			throws IOException {
		// Null and empty arrays both become tag 6 with length 0 and no payload, and readLeftItems
		// stores nothing for them.
		int len = 0;
		if (value != null) {
			len = value.length;
		}

		out.writeByte( 6 );
		out.writeInt( len );
		if (value != null && len > 0) {
			out.write( value );
		}
	}
	
	/**
	 * 剩余非原始类型值的解析。<br>
	 */
	public static SparseArray readLeftItems(DataInputStream sd, int nleftItems) {
		// 类型标记：2 int，3 UTF8，4 long，5 byte，6 字节数组
		
		byte nType = 0;
		SparseArray leftItems;
		try {
			// Every item needs at least its tag byte, so a count above the remaining bytes cannot
			// be valid; rejecting it avoids sizing the SparseArray from a corrupt count.
			if (nleftItems > sd.available()) {
				throw new EOFException("QStatSerializUtils.readLeftItems -> item count exceeds available data");
			}
			leftItems = new SparseArray(nleftItems);
			for (int i = 0; i < nleftItems; i++) {
				// Tags handled: 2 int, 3 UTF string, 4 long, 5 single byte, 6 length-prefixed
				// bytes; positions start at 0 and follow item order.
				nType = sd.readByte();
				switch (nType) {
				case 2:
					leftItems.put( i, Integer.valueOf(sd.readInt()));
					break;

				case 3:
					leftItems.put( i, sd.readUTF());
					break;

				case 4:
					leftItems.put( i, Long.valueOf(sd.readLong()));
					break;

				case 5:
					leftItems.put( i, Byte.valueOf(sd.readByte()));
					break;

				case 6:
					int len = sd.readInt();
					// A zero or negative length stores nothing, so get(i) on the result returns
					// null for that position.
					if( len > 0 )
					{
						// Checks the declared length against the remaining bytes before
						// allocating, so a corrupt length cannot force a huge array.
						if (len > sd.available()) {
							throw new EOFException("QStatSerializUtils.readLeftItems -> byte length exceeds available data");
						}
						byte[] val = new byte[len];
						sd.read(val);
						leftItems.put( i, val );
					}
					
					break;

				default:
					// Any unknown tag aborts the whole read, because later values cannot be
					// located without knowing this one's size.
					throw new IllegalArgumentException("QStatSerializUtils.readLeftItems -> type is not match");

				}// end switch

			}// end for
		} catch (Throwable t) {
			// Every failure, including an EOFException from data ending mid-value, reaches the
			// caller unchecked, and the partly filled SparseArray is discarded.
			throw sneakyThrow(t);
		}

		return leftItems;
	}
	
	/**
	 * 把{@link QStatisticItemData} 集合序列化<br>
	 * @param data_list 集合对象
	 * @param nVersioCode 版本号
	 * @return 序列化后的byte数组
	 */
    public static byte[] serializeStatisticItems(final List data_list, final int nVersioCode) {

        // Null or empty input gives null rather than a header-only array.
        if (data_list == null || data_list.size() == 0) {
            return null;
        }

        byte[] serializedata = null ;
        int nRecord = 0;
        QStatisticItemData data;
        ByteArrayOutputStream bos = null;
        DataOutputStream sd = null;
        try {
            // Nulls are excluded so the header count matches the records the loop actually writes;
            // for [a, null, b] it is 2.
            nRecord = data_list.size() - Collections.frequency(data_list, null);
            bos = new ByteArrayOutputStream();
            sd = new DataOutputStream( bos );
            // 包头信息
            sd.writeByte( 0 );
            // record总数
            sd.writeInt( nRecord );

            // data type
            sd.writeByte( 1 );

            //  data version
            sd.writeInt( 13 );
            // By this point the header has used 10 bytes (1 + 4 + 1 + 4); each record then writes
            // its own fields.
            for (int i = 0; i < data_list.size(); i++) {

                // An element of another type throws ClassCastException, which the catch below
                // turns into a null result.
                data = (QStatisticItemData) data_list.get( i );

                if( null != data )
                {
                    data.serializate2Stream(sd);
                }
            }
            
            bos.flush();
            // Taken before the streams are closed; closing a ByteArrayOutputStream leaves its
            // content readable anyway.
            serializedata = bos.toByteArray();
        } catch (Exception e) {
        	// On any exception serializedata stays null, so callers get null instead of partial
        	// bytes.
        	e.printStackTrace();
        } finally {
            try {
            	if( bos != null )
            		bos.close();
            	
            	if( sd != null )
            		sd.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
        }

        return serializedata;
    }
    
    /**
     * 把{@link QStatOtherDeviceItemData}集合序列化<br>
     * @param data_list 集合对象列表
     * @param nVersioCode 版本号
     * @return 序列化后的byte数组
     */
	public static byte[] serializeOtherDeviceItems(final List data_list,
			final int nVersioCode) {

		if (data_list == null || data_list.size() == 0) {
			return null;
		}

		byte[] serializedata = null;
		int nRecord = 0;
		QStatOtherDeviceItemData data;
		ByteArrayOutputStream bos = null;
		DataOutputStream sd = null;
		try {
			// Same layout as the statistic serializer; only the element type and the stored
			// version (15) differ.
			nRecord = data_list.size() - Collections.frequency(data_list, null);
			bos = new ByteArrayOutputStream();
			sd = new DataOutputStream(bos);
			// 包头信息
			sd.writeByte(0);
			// record总数
			sd.writeInt(nRecord);

			// data type
			sd.writeByte(1);

			// data version
			sd.writeInt(15);
			for (int i = 0; i < data_list.size(); i++) {

				// A wrong element type fails the cast and leads to a null result.
				data = (QStatOtherDeviceItemData) data_list.get(i);

				if (null != data) {
					data.serializate2Stream(sd);
				}
			}

			bos.flush();
			serializedata = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bos != null)
					bos.close();

				if (sd != null)
					sd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return serializedata;

	}
	/**
	 * 把{@link QCrashItemData} 集合序列化<br>
	 * @param data_list 集合对象
	 * @param nVersioCode 版本号
	 * @return 序列化后的byte数组
	 */
    public static byte[] serializeCrashItems(final List data_list, final int nVersioCode) {

        if (data_list == null || data_list.size() == 0) {
            return null;
        }

        byte[] serializedata = null ;
        int nRecord = 0;
        QCrashItemData data;
        ByteArrayOutputStream bos = null;
        DataOutputStream sd = null;
        try {
            // Same layout again, with crash records and stored version 5.
            nRecord = data_list.size() - Collections.frequency(data_list, null);
            bos = new ByteArrayOutputStream();
            sd = new DataOutputStream( bos );
            // 包头信息
            sd.writeByte( 0 );
            // record总数
            sd.writeInt( nRecord );

            // data type
            sd.writeByte( 1 );

            //  data version
            sd.writeInt( 5 );
            for (int i = 0; i < data_list.size(); i++) {

                // A wrong element type fails the cast and leads to a null result.
                data = (QCrashItemData) data_list.get( i );

                if( null != data )
                {
                    data.serializate2Stream(sd);
                }
            }
            
            bos.flush();
            serializedata = bos.toByteArray();
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            try {
            	if( bos != null )
            		bos.close();
            	
            	if( sd != null )
            		sd.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
        }

        return serializedata;
    }
    /**
     * 反序列化 {@link QStatOtherDeviceItemData}
     * @param serializedData byte数组
     * @return {@link QStatOtherDeviceItemData} 数组
     */
	public static QStatOtherDeviceItemData[] deserializeOtherDeviceItems(
			byte[] serializedData) {
		int records, sdk_version;
		QStatOtherDeviceItemData[] data_list = null;

		// Null or empty input returns null before any stream is opened.
		if (serializedData == null || serializedData.length == 0) {
			return null;
		}

		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(serializedData);
			dis = new DataInputStream(bais);
			// 包头检测
			int iHead = dis.readByte();

			// A wrong head byte returns null without an exception; the finally block still closes
			// both streams.
			if (0 != iHead) {
				return null;
			}

			// 记录条数
			records = dis.readInt();
			// ITEM 信息
			int item = dis.readByte();

			// 版本信息
			if (1 != item) {
				return null;
			}

			// The stored version is passed to every record, so each record reads the field layout
			// written under that version.
			sdk_version = dis.readInt();

			// Each record is taken to need at least one byte, so a count above the remaining bytes
			// is rejected before allocating; for example, a count of 1000 with 40 bytes left
			// returns null.
			if (records < 0 || records > dis.available()) {
				return null;
			}

			// 开始解析
			data_list = new QStatOtherDeviceItemData[records];
			// Records are read one after another from the same stream, so each record must consume
			// exactly its own bytes. Any bytes left after the last record are ignored.
			for (int i = 0; i < records; i++) {
				QStatOtherDeviceItemData data = new QStatOtherDeviceItemData();
				data.deSerializate2Stream(dis, sdk_version);

				data_list[i] = data;
			}

		} catch (Exception e) {
			// A failure on any record discards the whole array instead of returning the records
			// read so far.
			data_list = null;
		} finally {
			if (bais != null)
				try {
					bais.close();
				} catch (Exception e){
                    StatLogger.logError("====", e);
                }
			if (dis != null)
				try {
					dis.close();
				} catch (Exception e){
                    StatLogger.logError("====", e);
                }
		}

		return data_list;
	}
    /**
     * 反序列化{@link QStatisticItemData}
     * @param serializedData byte数组
     * @return {@link QStatisticItemData} 数组
     */
	public static QStatisticItemData[] deserializeStatisticItems(
			byte[] serializedData) {
		int records, sdk_version;
		QStatisticItemData[] data_list = null;

		// Same header checks and parsing as the other-device reader, producing statistic records.
		if (serializedData == null || serializedData.length == 0) {
			return null;
		}

		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(serializedData);
			dis = new DataInputStream(bais);
			// 包头检测
			int iHead = dis.readByte();

			if (0 != iHead) {
				return null;
			}

			// 记录条数
			records = dis.readInt();
			// ITEM 信息
			int item = dis.readByte();

			// 版本信息
			if (1 != item) {
				return null;
			}

			sdk_version = dis.readInt();

			// Rejects negative counts and counts larger than the remaining bytes before the array
			// is allocated.
			if (records < 0 || records > dis.available()) {
				return null;
			}

			// 开始解析
			data_list = new QStatisticItemData[records];
			for (int i = 0; i < records; i++) {
				QStatisticItemData data = new QStatisticItemData();
				data.deSerializate2Stream(dis, sdk_version);

				data_list[i] = data;
			}

		} catch (Exception e) {
			// One bad record makes the whole result null.
			data_list = null;
		} finally {
			if (bais != null)
				try {
					bais.close();
				} catch (Exception e){
                    StatLogger.logError("====", e);
                }
			if (dis != null)
				try {
					dis.close();
				} catch (Exception e){
                    StatLogger.logError("====", e);
                }
		}

		return data_list;
	}
    /**
     * 反序列化{@link QCrashItemData}
     * @param serializedData byte数组
     * @return {@link QCrashItemData} 数组
     */
	public static QCrashItemData[] deserializeCrashItems(byte[] serializedData) {
		int records, sdk_version;
		QCrashItemData[] data_list = null;

		// Same header checks and parsing as the other-device reader, producing crash records.
		if (serializedData == null || serializedData.length == 0) {
			return null;
		}

		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(serializedData);
			dis = new DataInputStream(bais);
			// 包头检测
			int iHead = dis.readByte();

			if (0 != iHead) {
				return null;
			}

			// 记录条数
			records = dis.readInt();
			// ITEM 信息
			int item = dis.readByte();

			// 版本信息
			if (1 != item) {
				return null;
			}

			sdk_version = dis.readInt();

			// Rejects negative counts and counts larger than the remaining bytes before the array
			// is allocated.
			if (records < 0 || records > dis.available()) {
				return null;
			}

			// 开始解析
			data_list = new QCrashItemData[records];
			for (int i = 0; i < records; i++) {
				QCrashItemData data = new QCrashItemData();
				data.deSerializate2Stream(dis, sdk_version);

				data_list[i] = data;
			}

		} catch (Exception e) {
			// One bad record makes the whole result null.
			data_list = null;
		} finally {
			if (bais != null)
				try {
					bais.close();
				} catch (Exception e){
                    StatLogger.logError("====", e);
                }
			if (dis != null)
				try {
					dis.close();
				} catch (Exception e){
                    StatLogger.logError("====", e);
                }
		}

		return data_list;
	}
}
