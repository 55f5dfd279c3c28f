/*
 * Tests StatSerializUtils directly: the values readLeftItems returns for each tag, the null
 * results of the list serializers on empty input, and the null results of the three deserializers
 * on malformed headers or truncated bytes. All cases write through one shared buffer and reset it
 * between cases. written() wraps the buffer's current contents for reading.
 */
package qrom.component.statistic.basic.serializer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.util.SparseArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * StatSerializUtils 自身的规则：带类型标记的值和对坏数据的拒绝<br>
 */
@RunWith(RobolectricTestRunner.class)
public class StatSerializUtilsTest {

	/**
	 * JUnit creates a new instance for each test method, so each test starts with an empty buffer.
	 */
	private final ByteArrayOutputStream bos = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bos);

	private DataInputStream written() {
		return new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
	}

	/** 包头：byte 0, 记录条数, byte 1, 版本 */
	private void writeHeader(int head, int records, int item, int version) throws IOException {
		out.writeByte(head);
		out.writeInt(records);
		out.writeByte(item);
		out.writeInt(version);
	}

	private void assertAllRefused(byte[] bytes) {
		assertNull(StatSerializUtils.deserializeStatisticItems(bytes));
		assertNull(StatSerializUtils.deserializeOtherDeviceItems(bytes));
		assertNull(StatSerializUtils.deserializeCrashItems(bytes));
	}

	@Test
	public void readLeftItemsReadsEveryTagByPosition() throws IOException {
		StatSerializUtils.writeInt(out, -7);
		StatSerializUtils.writeString(out, null);
		StatSerializUtils.writeLong(out, 1L << 40);
		// A raw tag 5 followed by one byte is read back as a Byte, a type none of the write
		// helpers used here produces.
		out.writeByte(5);
		out.writeByte(42);
		StatSerializUtils.writeBytes(out, new byte[] { 1, 2 });
		StatSerializUtils.writeBytes(out, new byte[0]);
		StatSerializUtils.writeString(out, "end");

		// Seven values are read by position. The null string comes back as an empty string and the
		// empty array leaves no entry, so size is 6 and position 5 is absent.
		SparseArray items = StatSerializUtils.readLeftItems(written(), 7);

		assertEquals(-7, items.get(0));
		assertEquals("", items.get(1));
		assertEquals(1L << 40, items.get(2));
		assertEquals((byte) 42, items.get(3));
		assertArrayEquals(new byte[] { 1, 2 }, (byte[]) items.get(4));
		assertNull(items.get(5));
		assertEquals("end", items.get(6));
		assertEquals(6, items.size());
	}

	@Test
	public void readLeftItemsThrowsOnBadData() throws IOException {
		out.writeByte(9);
		out.writeInt(0);
		// Unknown tag 9 is rejected with IllegalArgumentException when one value is asked for.
		assertThrows(IllegalArgumentException.class, () -> StatSerializUtils.readLeftItems(written(), 1));
		assertThrows(EOFException.class, () -> StatSerializUtils.readLeftItems(written(), 6));

		bos.reset();
		out.writeByte(6);
		out.writeInt(5);
		out.write(new byte[4]);
		assertThrows(EOFException.class, () -> StatSerializUtils.readLeftItems(written(), 1));
	}

	@Test
	public void serializersRefuseNullOrEmptyList() {
		assertNull(StatSerializUtils.serializeStatisticItems(null, 1));
		assertNull(StatSerializUtils.serializeStatisticItems(new ArrayList(), 1));
		assertNull(StatSerializUtils.serializeOtherDeviceItems(null, 1));
		assertNull(StatSerializUtils.serializeOtherDeviceItems(new ArrayList(), 1));
		assertNull(StatSerializUtils.serializeCrashItems(null, 1));
		assertNull(StatSerializUtils.serializeCrashItems(new ArrayList(), 1));
	}

	@Test
	public void deserializersRefuseBadInput() throws IOException {
		assertAllRefused(null);
		assertAllRefused(new byte[0]);

		// The header is byte 0, record count, byte 1, version. A wrong first or second marker byte
		// makes all three readers return null instead of throwing.
		writeHeader(1, 0, 1, 1);
		assertAllRefused(bos.toByteArray());

		bos.reset();
		writeHeader(0, 0, 2, 1);
		assertAllRefused(bos.toByteArray());

		bos.reset();
		// A negative record count is refused the same way.
		writeHeader(0, -1, 1, 1);
		assertAllRefused(bos.toByteArray());

		bos.reset();
		// Four records are announced but only three bytes follow, so reading fails and every
		// reader returns null.
		writeHeader(0, 4, 1, 1);
		out.write(new byte[3]);
		assertAllRefused(bos.toByteArray());

		// 记录被截断：int 标记后只有两个字节
		bos.reset();
		writeHeader(0, 1, 1, 1);
		out.write(new byte[] { 2, 0, 0 });
		assertAllRefused(bos.toByteArray());
	}
}
