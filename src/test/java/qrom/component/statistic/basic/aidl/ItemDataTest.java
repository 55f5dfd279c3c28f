/*
 * Round-trips each of the three record types through the StatSerializUtils list serializers and
 * checks that every field comes back. The builders derive all fields from one number n, so
 * expected values can be rebuilt after reading. Each list puts a null between two records to show
 * that nulls are dropped. The last test writes streams by hand to show that the header's version
 * decides how many values each record is read with.
 */
package qrom.component.statistic.basic.aidl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qrom.component.statistic.basic.serializer.StatSerializUtils;

/**
 * 三种记录经 StatSerializUtils 序列化再读回<br>
 */
@RunWith(RobolectricTestRunner.class)
public class ItemDataTest {

	/**
	 * Builds a record in which every field is a distinct function of n. text and data are passed
	 * in so the tests can feed null and empty inputs.
	 */
	private static QStatisticItemData statistic(int n, String text, byte[] data) {
		QStatisticItemData item = new QStatisticItemData();
		item.id = n;
		item.statKey = text;
		item.count = n + 1;
		// Addition binds tighter than shift, so this is (n + 2) << 33. For n = 1 it gives 3 << 33
		// = 25769803776, which needs more than 32 bits.
		item.time = n + 2L << 33;
		item.packageName = "package" + n;
		item.versionName = "version" + n;
		item.versionCode = n + 3;
		item.channel = "channel" + n;
		item.userId = "user" + n;
		item.netType = n + 4;
		item.duration = n + 5L << 33;
		item.extra = "extra" + n;
		item.data = data;
		return item;
	}

	private static QStatOtherDeviceItemData device(int n, String text, byte[] data) {
		QStatOtherDeviceItemData item = new QStatOtherDeviceItemData();
		item.deviceId = "device" + n;
		item.model = text;
		item.brand = "brand" + n;
		item.osVersion = "os" + n;
		item.romVersion = "rom" + n;
		item.sdkInt = n;
		item.screenWidth = n + 1;
		item.screenHeight = n + 2;
		item.cpuCores = n + 3;
		item.totalMemory = n + 4L << 33;
		item.totalStorage = n + 5L << 33;
		item.macAddress = "mac" + n;
		item.language = "language" + n;
		item.time = n + 6L << 33;
		item.data = data;
		return item;
	}

	private static QCrashItemData crash(int n, String text, byte[] stack) {
		QCrashItemData item = new QCrashItemData();
		item.time = n + 1L << 33;
		item.packageName = "package" + n;
		item.versionName = text;
		item.crashType = "type" + n;
		item.stack = stack;
		return item;
	}

	@Test
	public void statisticItemsComeBack() {
		// The null entry in the middle is skipped, so two records come back. Record 2 is written
		// with a null statKey and an empty data array.
		QStatisticItemData[] back = StatSerializUtils.deserializeStatisticItems(StatSerializUtils.serializeStatisticItems(
				Arrays.asList(statistic(1, "key1", new byte[] { 1, 2 }), null, statistic(2, null, new byte[0])), 1));

		assertEquals(2, back.length);
		for (int n = 1; n <= 2; n++) {
			// The expected values for record 2 follow the stream rules: a null string reads back
			// as an empty string, and an empty byte array reads back as null.
			QStatisticItemData want = statistic(n, n == 1 ? "key1" : "", n == 1 ? new byte[] { 1, 2 } : null);
			QStatisticItemData got = back[n - 1];
			assertEquals(want.id, got.id);
			assertEquals(want.statKey, got.statKey);
			assertEquals(want.count, got.count);
			assertEquals(want.time, got.time);
			assertEquals(want.packageName, got.packageName);
			assertEquals(want.versionName, got.versionName);
			assertEquals(want.versionCode, got.versionCode);
			assertEquals(want.channel, got.channel);
			assertEquals(want.userId, got.userId);
			assertEquals(want.netType, got.netType);
			assertEquals(want.duration, got.duration);
			assertEquals(want.extra, got.extra);
			assertArrayEquals(want.data, got.data);
		}
	}

	@Test
	public void otherDeviceItemsComeBack() {
		QStatOtherDeviceItemData[] back = StatSerializUtils.deserializeOtherDeviceItems(StatSerializUtils.serializeOtherDeviceItems(
				Arrays.asList(device(1, "model1", new byte[] { 3 }), null, device(2, null, new byte[0])), 1));

		assertEquals(2, back.length);
		for (int n = 1; n <= 2; n++) {
			QStatOtherDeviceItemData want = device(n, n == 1 ? "model1" : "", n == 1 ? new byte[] { 3 } : null);
			QStatOtherDeviceItemData got = back[n - 1];
			assertEquals(want.deviceId, got.deviceId);
			assertEquals(want.model, got.model);
			assertEquals(want.brand, got.brand);
			assertEquals(want.osVersion, got.osVersion);
			assertEquals(want.romVersion, got.romVersion);
			assertEquals(want.sdkInt, got.sdkInt);
			assertEquals(want.screenWidth, got.screenWidth);
			assertEquals(want.screenHeight, got.screenHeight);
			assertEquals(want.cpuCores, got.cpuCores);
			assertEquals(want.totalMemory, got.totalMemory);
			assertEquals(want.totalStorage, got.totalStorage);
			assertEquals(want.macAddress, got.macAddress);
			assertEquals(want.language, got.language);
			assertEquals(want.time, got.time);
			assertArrayEquals(want.data, got.data);
		}
	}

	@Test
	public void crashItemsComeBack() {
		QCrashItemData[] back = StatSerializUtils.deserializeCrashItems(StatSerializUtils.serializeCrashItems(
				Arrays.asList(crash(1, "1.0", new byte[] { 4, 5 }), null, crash(2, null, new byte[0])), 1));

		assertEquals(2, back.length);
		for (int n = 1; n <= 2; n++) {
			QCrashItemData want = crash(n, n == 1 ? "1.0" : "", n == 1 ? new byte[] { 4, 5 } : null);
			QCrashItemData got = back[n - 1];
			assertEquals(want.time, got.time);
			assertEquals(want.packageName, got.packageName);
			assertEquals(want.versionName, got.versionName);
			assertEquals(want.crashType, got.crashType);
			assertArrayEquals(want.stack, got.stack);
		}
	}

	@Test
	public void recordsReadTheWritersVersion() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		// Hand-written header: byte 0, one record, byte 1, then version 2, so the record is read
		// with only two values.
		out.writeByte(0);
		out.writeInt(1);
		out.writeByte(1);
		out.writeInt(2);
		StatSerializUtils.writeLong(out, 11L);
		StatSerializUtils.writeString(out, "old");

		// Only time and packageName are present. The three later fields stay null because the
		// writer's version named just two values.
		QCrashItemData older = StatSerializUtils.deserializeCrashItems(bos.toByteArray())[0];
		assertEquals(11L, older.time);
		assertEquals("old", older.packageName);
		assertNull(older.versionName);
		assertNull(older.crashType);
		assertNull(older.stack);

		// 新版本多写一个值：读过它，第二条记录仍然读对
		bos.reset();
		out.writeByte(0);
		out.writeInt(2);
		out.writeByte(1);
		// Version 6 tells the reader to take six values per record, one more than QCrashItemData
		// writes.
		out.writeInt(6);
		for (int n = 1; n <= 2; n++) {
			crash(n, "new", new byte[] { (byte) n }).serializate2Stream(out);
			// The extra value is read and ignored, which keeps the next record aligned; reading
			// only five values would start record 2 at this int.
			StatSerializUtils.writeInt(out, 99);
		}

		QCrashItemData[] newer = StatSerializUtils.deserializeCrashItems(bos.toByteArray());
		assertEquals(2, newer.length);
		// crash(2) sets time to (2 + 1) << 33, so a match here shows the first record's extra
		// value was consumed.
		assertEquals(3L << 33, newer[1].time);
		assertEquals("package2", newer[1].packageName);
		assertEquals("new", newer[1].versionName);
		assertEquals("type2", newer[1].crashType);
		assertArrayEquals(new byte[] { 2 }, newer[1].stack);
	}
}
