/*
 * Holds one statistic event of thirteen values, from id and statKey through duration, extra and a
 * trailing byte array, and converts it to and from the tagged value stream of StatSerializUtils.
 * The write order in serializate2Stream fixes the position each field is read back from in
 * deSerializate2Stream, so the two lists must change together.
 */
package qrom.component.statistic.basic.aidl;

import android.util.SparseArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import qrom.component.statistic.basic.serializer.StatSerializUtils;

/**
 * 统计记录，序列化为13个值<br>
 *
 */
public class QStatisticItemData {

	public int id;
	public String statKey;
	public int count;
	public long time;
	public String packageName;
	public String versionName;
	public int versionCode;
	public String channel;
	public String userId;
	public int netType;
	public long duration;
	public String extra;
	public byte[] data;

	/**
	 * 按字段顺序写入<br>
	 */
	public void serializate2Stream(DataOutputStream out) throws IOException {
		StatSerializUtils.writeInt(out, id);
		// A null string written here comes back as an empty string after a round trip, as the item
		// tests expect.
		StatSerializUtils.writeString(out, statKey);
		StatSerializUtils.writeInt(out, count);
		StatSerializUtils.writeLong(out, time);
		StatSerializUtils.writeString(out, packageName);
		StatSerializUtils.writeString(out, versionName);
		StatSerializUtils.writeInt(out, versionCode);
		StatSerializUtils.writeString(out, channel);
		StatSerializUtils.writeString(out, userId);
		StatSerializUtils.writeInt(out, netType);
		StatSerializUtils.writeLong(out, duration);
		StatSerializUtils.writeString(out, extra);
		StatSerializUtils.writeBytes(out, data);
	}

	/**
	 * 读取写入方版本的值个数，缺少的字段保持默认值<br>
	 */
	public void deSerializate2Stream(DataInputStream in, int version) {
		// Each get falls back to the field's current value, so on a reused object any position the
		// writer did not send keeps its old value.
		SparseArray items = StatSerializUtils.readLeftItems(in, version);
		id = (Integer) items.get(0, id);
		statKey = (String) items.get(1, statKey);
		count = (Integer) items.get(2, count);
		time = (Long) items.get(3, time);
		packageName = (String) items.get(4, packageName);
		versionName = (String) items.get(5, versionName);
		versionCode = (Integer) items.get(6, versionCode);
		channel = (String) items.get(7, channel);
		userId = (String) items.get(8, userId);
		netType = (Integer) items.get(9, netType);
		duration = (Long) items.get(10, duration);
		extra = (String) items.get(11, extra);
		// An empty data array leaves no entry, so data keeps its prior value, which is null on a
		// fresh object.
		data = (byte[]) items.get(12, data);
	}
}
