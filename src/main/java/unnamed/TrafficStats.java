/*
 * Keeps upload and download byte counters at three scopes: the current day, the current month and
 * a running total. All three are fed by addFlow, which clears the day or month counters when the
 * calendar date moves on. toBytes writes the state as a fixed 56-byte record of two ints and six
 * longs, and fromBytes reads back the same order, so the two must change together.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/*
 * 流量统计
 */
public final class TrafficStats {
	/** 上一个流量统计日期 **/
	private int day;
	/** 上一个流量统计月份 **/
	private int month;
	/** 日流量上行 **/
	public long dayUpFlow;
	/** 日流量下行 **/
	public long dayDownFlow;
	/** 月流量上行 **/
	public long monthUpFlow;
	/** 月流量下行 **/
	public long monthDownFlow;
	/** 总流量下行 **/
	public long totalDownFlow;
	/** 总流量上行 **/
	public long totalUpFlow;

	/**
	 * Each value follows a bracketed label, up before down at every scope.
	 */
	public final String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("[m_longDayUpFlow]");
		buff.append(dayUpFlow);
		buff.append("[m_longDayDownFlow]");
		buff.append(dayDownFlow);
		buff.append("[m_longMonthUpFlow]");
		buff.append(monthUpFlow);
		buff.append("[m_longMonthDownFlow]");
		buff.append(monthDownFlow);
		buff.append("[m_longTotalUpFlow]");
		buff.append(totalUpFlow);
		buff.append("[m_longTotalDownFlow]");
		buff.append(totalDownFlow);
		return buff.toString();
	}

	/**
	 * 合并使用流量
	 * @param type	//0:上行，非0：下行
	 * @param v		//本次流量
	 */
	public final void addFlow(int type, long v) {
		long old = 0;
		
		//查看是否在一个月，一天内
		Date time = new Date();
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTime(time);
		// Calendar.MONTH counts from 0, hence the +1; a fresh instance holds day and month 0, so
		// its first call takes both reset branches.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);

		// A day matches only when the month matches too: stored day 5 of month 3 against today,
		// day 5 of month 4, counts as a new day.
		if (this.day == day && this.month == month) {
			//在一天内，则合并日流量
			
			if (type == 0) {
				old = dayUpFlow;
				dayUpFlow = old + v;
			} else {
				old = dayDownFlow;
				dayDownFlow = old + v;
			}
		} else {
			//不在一天内，则替换之前的日流量
			
			this.day = day;
			// Both day counters are cleared, so the direction not named by type starts the new day
			// at zero.
			dayUpFlow = dayDownFlow = 0;
			if (type == 0) {
				dayUpFlow = v;
			} else
				dayDownFlow = v;
		}
		
		// this.month still holds the old value here because the day branch only updates this.day,
		// so a month change is still seen after a day reset.
		if (this.month == month) {
			//在一月内，则合并月流量
			
			if (type == 0) {
				old = monthUpFlow;
				monthUpFlow = old + v;
			} else {
				old = monthDownFlow;
				monthDownFlow = old + v;
			}
		} else {
			//不在一月内，则替换之前的月流量
			
			this.month = month;
			monthUpFlow = monthDownFlow = 0;
			if (type == 0) {
				monthUpFlow = v;
			} else
				monthDownFlow = v;
		}

		//只需合并总流量
		if (type == 0) {
			// Totals are never reset by this class.
			totalUpFlow += v;
		} else {
			totalDownFlow += v;
		}
	}

	/**
	 * 流量转换为byte[]
	 * @return byte[]
	 */
	public final byte[] toBytes() {
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(
				bytearrayoutputstream);
		byte[] stream = null;

		try {
			// fromBytes reads the fields in exactly this order and width.
			dataoutputstream.writeInt(day);
			dataoutputstream.writeLong(dayDownFlow);
			dataoutputstream.writeLong(dayUpFlow);
			dataoutputstream.writeInt(month);
			dataoutputstream.writeLong(monthDownFlow);
			dataoutputstream.writeLong(monthUpFlow);
			dataoutputstream.writeLong(totalDownFlow);
			dataoutputstream.writeLong(totalUpFlow);
			dataoutputstream.flush();
			// If a write throws, stream stays null and null is returned.
			stream = bytearrayoutputstream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dataoutputstream.close();
			} catch (Exception e) {
			}
		}
		return stream;
	}

	/**
	 * 从byte[]读取流量数据
	 * @param data		//byte[]
	 * @return (null | TrafficStats) 
	 */
	public static TrafficStats fromBytes(byte[] data) {
		ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(
				data);
		DataInputStream datainputstream = new DataInputStream(
				bytearrayinputstream);
		TrafficStats trafficstats = null;
		try {
			TrafficStats stats = new TrafficStats();
			// A record shorter than 56 bytes makes a read throw, so null is returned instead of a
			// partly filled object.
			stats.day = datainputstream.readInt();
			stats.dayDownFlow = datainputstream.readLong();
			stats.dayUpFlow = datainputstream.readLong();
			stats.month = datainputstream.readInt();
			stats.monthDownFlow = datainputstream.readLong();
			stats.monthUpFlow = datainputstream.readLong();
			stats.totalDownFlow = datainputstream.readLong();
			stats.totalUpFlow = datainputstream.readLong();
			trafficstats = stats;
		} catch (Exception e) {
			trafficstats = null;
			e.printStackTrace();
		} finally {
			try {
				datainputstream.close();
			} catch (Exception e) {
			}
		}
		return trafficstats;
	}
}
