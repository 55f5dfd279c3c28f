/*
 * Holds one crash record and converts it to and from five tagged values through StatSerializUtils.
 * serializate2Stream writes the fields in order, and deSerializate2Stream reads them back by the
 * same positions, so both methods must keep the same order and types.
 */
package qrom.component.statistic.basic.aidl;

import android.util.SparseArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import qrom.component.statistic.basic.serializer.StatSerializUtils;

/**
 * 崩溃记录，序列化为5个值<br>
 *
 */
public class QCrashItemData {

	public long time;
	public String packageName;
	public String versionName;
	public String crashType;
	public byte[] stack;

	/**
	 * 按字段顺序写入<br>
	 */
	public void serializate2Stream(DataOutputStream out) throws IOException {
		StatSerializUtils.writeLong(out, time);
		StatSerializUtils.writeString(out, packageName);
		StatSerializUtils.writeString(out, versionName);
		StatSerializUtils.writeString(out, crashType);
		StatSerializUtils.writeBytes(out, stack);
	}

	/**
	 * 读取写入方版本的值个数，缺少的字段保持默认值<br>
	 */
	public void deSerializate2Stream(DataInputStream in, int version) {
		// version is the number of values the writer put in each record. Positions beyond that
		// count, or empty arrays, leave the field as it was.
		SparseArray items = StatSerializUtils.readLeftItems(in, version);
		time = (Long) items.get(0, time);
		packageName = (String) items.get(1, packageName);
		versionName = (String) items.get(2, versionName);
		crashType = (String) items.get(3, crashType);
		stack = (byte[]) items.get(4, stack);
	}
}
