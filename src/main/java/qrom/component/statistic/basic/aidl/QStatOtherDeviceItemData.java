/*
 * Carries one device description of fifteen values (strings, ints and longs, then a byte array)
 * and moves it through StatSerializUtils in a fixed positional order. serializate2Stream writes
 * positions 0 to 14 and deSerializate2Stream reads the same positions. Because values are matched
 * by position, a new field has to be appended at the end of both methods; inserting one would
 * shift every later position for streams written before the change.
 */
package qrom.component.statistic.basic.aidl;

import android.util.SparseArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import qrom.component.statistic.basic.serializer.StatSerializUtils;

/**
 * 其他设备记录，序列化为15个值<br>
 *
 */
public class QStatOtherDeviceItemData {

	public String deviceId;
	public String model;
	public String brand;
	public String osVersion;
	public String romVersion;
	public int sdkInt;
	public int screenWidth;
	public int screenHeight;
	public int cpuCores;
	public long totalMemory;
	public long totalStorage;
	public String macAddress;
	public String language;
	public long time;
	public byte[] data;

	/**
	 * 按字段顺序写入<br>
	 */
	public void serializate2Stream(DataOutputStream out) throws IOException {
		StatSerializUtils.writeString(out, deviceId);
		StatSerializUtils.writeString(out, model);
		StatSerializUtils.writeString(out, brand);
		StatSerializUtils.writeString(out, osVersion);
		StatSerializUtils.writeString(out, romVersion);
		StatSerializUtils.writeInt(out, sdkInt);
		StatSerializUtils.writeInt(out, screenWidth);
		StatSerializUtils.writeInt(out, screenHeight);
		StatSerializUtils.writeInt(out, cpuCores);
		StatSerializUtils.writeLong(out, totalMemory);
		StatSerializUtils.writeLong(out, totalStorage);
		StatSerializUtils.writeString(out, macAddress);
		StatSerializUtils.writeString(out, language);
		StatSerializUtils.writeLong(out, time);
		StatSerializUtils.writeBytes(out, data);
	}

	/**
	 * 读取写入方版本的值个数，缺少的字段保持默认值<br>
	 */
	public void deSerializate2Stream(DataInputStream in, int version) {
		// Reads as many values as the writer's version names. With version 5, only deviceId
		// through romVersion are replaced, and the numeric fields and data keep their current
		// values.
		SparseArray items = StatSerializUtils.readLeftItems(in, version);
		deviceId = (String) items.get(0, deviceId);
		model = (String) items.get(1, model);
		brand = (String) items.get(2, brand);
		osVersion = (String) items.get(3, osVersion);
		romVersion = (String) items.get(4, romVersion);
		// The cast needs position 5 to have been written with writeInt; a Long or Byte stored
		// there would throw ClassCastException.
		sdkInt = (Integer) items.get(5, sdkInt);
		screenWidth = (Integer) items.get(6, screenWidth);
		screenHeight = (Integer) items.get(7, screenHeight);
		cpuCores = (Integer) items.get(8, cpuCores);
		totalMemory = (Long) items.get(9, totalMemory);
		totalStorage = (Long) items.get(10, totalStorage);
		macAddress = (String) items.get(11, macAddress);
		language = (String) items.get(12, language);
		time = (Long) items.get(13, time);
		data = (byte[]) items.get(14, data);
	}
}
