/*
 * Shows a caller building two statistic records, serializing them as one list and printing the
 * fields after reading the bytes back. share leaves versionName and versionCode unset, so after
 * the round trip its versionName prints as an empty string and its versionCode as 0.
 */
package qrom.component.statistic.basic.serializer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qrom.component.statistic.basic.aidl.QStatisticItemData;

/**
 * 示例：调用方把两条统计记录序列化，再读回并打印<br>
 * 运行：mvn -q test -Dtest=StatSerializExample
 */
@RunWith(RobolectricTestRunner.class)
public class StatSerializExample {

	@Test
	public void run() {
		QStatisticItemData launch = new QStatisticItemData();
		launch.id = 1;
		launch.statKey = "app_launch";
		launch.count = 3;
		launch.time = System.currentTimeMillis();
		launch.packageName = "com.example.app";
		launch.versionName = "2.1.0";
		launch.versionCode = 210;

		QStatisticItemData share = new QStatisticItemData();
		share.id = 2;
		share.statKey = "share_click";
		share.count = 1;
		// time comes from System.currentTimeMillis, so the two printed times differ by 5000
		// milliseconds.
		share.time = launch.time + 5000;
		share.packageName = "com.example.app";
		share.duration = 1200;
		share.data = new byte[] { 7, 8, 9 };

		// Both records become one byte array. serializeStatisticItems returns null for a null or
		// empty list, so at least one record is needed here.
		byte[] bytes = StatSerializUtils.serializeStatisticItems(Arrays.asList(launch, share), 210);
		System.out.println("serialized 2 records into " + bytes.length + " bytes");
		for (QStatisticItemData item : StatSerializUtils.deserializeStatisticItems(bytes)) {
			System.out.println("id=" + item.id + " statKey=" + item.statKey + " count=" + item.count
					+ " time=" + item.time + " package=" + item.packageName + " versionName=" + item.versionName
					+ " versionCode=" + item.versionCode + " duration=" + item.duration
					+ " data=" + Arrays.toString(item.data));
		}
	}
}
