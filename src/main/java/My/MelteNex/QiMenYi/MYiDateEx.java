/*
 * Converts dates between the Gregorian calendar, Julian days, the Chinese lunar calendar and the
 * solar terms. Dates are passed in place as short arrays of year, month, day, hour and minute, and
 * some methods write extra results at higher indexes. Most methods set the fields of the shared
 * JD_Calc m_JD and call toJD or JdToDate, so calls on one instance share mutable state. Lunar
 * conversions fill the shared SSQ_class through calcY and then read its month starts HS, month
 * numbers ym, month sizes dx and leap index. Solar-term methods solve for a solar longitude with
 * XL.S_aLon_t, turn Julian centuries into a Julian day, and step 30 degrees at a time until two
 * terms bracket the date.
 */
package My.MelteNex.QiMenYi;

public class MYiDateEx {

	public MYiDateEx() {
		// Every lunar and solar-term method reads m_ssq, so it must be initialised before any of
		// them runs.
		m_ssq.init();
	}

	/**
	 * Seconds are fixed at 1 rather than read from the array, and m_JD keeps these values after
	 * the call.
	 */
	public double Cal2Julian(short[] Date) {
		m_JD.Y = Date[0];
		m_JD.M = Date[1];
		m_JD.D = Date[2];
		m_JD.h = Date[3];
		m_JD.m = Date[4];
		m_JD.s = 1;
		return m_JD.toJD();
	}

	// 检查日期是否合法
	public boolean ChkDate(short[] Date) {
		// A day is valid when it lies between 1 and the number of Julian days from this month's
		// first day to the next month's first day. The Gregorian gap of 1582-10-05 to 10-14 is
		// always rejected. Example: 2023-02-30 gives a month length of 28, so the result is false.
		boolean valid = false;
		short D;
		short[] Da = new short[5];
		double st;
		// 计算公历日期总天数和前一个月的总天数,比较参数是否合法
		if (!((Date[0] == 1582) && (Date[1] == 10) && ((Date[2] >= 5) && (Date[2] <= 14)))) {
			// Days after the gap are shifted back ten, so that 1582-10-31 is checked as day 21.
			D = Date[2];
			if ((Date[0] == 1582) && (Date[1] == 10) && (Date[2] >= 15)) {
				// 去掉公历10月5-14日共10天
				D = (short) (D - 10);
			}
			Da[0] = Date[0];
			Da[1] = Date[1];
			Da[2] = 1;
			Da[3] = 12;
			Da[4] = 1;
			// 获取当月第一天
			st = Cal2Julian(Da);
			// 转到下月的第一天
			Da[1]++;
			// December rolls over to January of the next year, so the month length comes from that
			// year's first day.
			if (Da[1] > 12) {
				Da[1] = 1;
				Da[0]++;
			}
			// Example: February 2024 gives a floored difference of 29, so day 29 passes and day 30
			// fails.
			if (D >= 1 && D <= (short) (int) Math.floor((Cal2Julian(Da) - st))) {
				valid = true;
			}
		}
		return valid;
	}

	// 时差计算
	public double GetShiCha(short[] Date) {
		double T;
		// The local date becomes days since J2000. The next line adds the dt_T correction and
		// divides by 36525, and the pty_zty result is scaled from days to seconds.
		T = m_JD.JD(Date[0], Date[1], Date[2] + (Date[3] + (Date[4] / 60.00)) / 24.00) - 0.5 / 1.5 - 2451545.0;
		T = (T + eph0.dt_T(T)) / 36525.0;
		return eph0.pty_zty(T) * 86400.0;
	}

	// 日期换算：按地点经度换算时间，类型为1时另加时差，返回所加的时差秒数
	public int DateConvert(float lon, // 地点经度
			short[] Date, // 输入并返回日期
			int ly) // 输入类型
	{
		// ds stays 0 unless ly is 1, so any other type acts like type 2.
		int ds = 0;
		double jdd;
		jdd = Cal2Julian(Date);
		switch (ly) {
		case 1:
			// 加上时差
			ds = (int) GetShiCha(Date);
			break;
		case 2:
			ds = 0;
			break;
		}
		// 按经度与东经120度之差换算的秒数
		jdd += ((ds + (-(int) Math.floor(((120.0 - lon) * 4.0 * 60.0)))) / 86400.0);
		Julian2Cal(jdd, Date);
		// The return value holds only the time-difference seconds, not the longitude offset.
		return ds;
	}

	// 前一天
	public void DecDay(short[] Date) {
		// Stepping through the Julian day lets the converter handle month and year boundaries.
		double jdd = Cal2Julian(Date);
		jdd -= 1;
		Julian2Cal(jdd, Date);
	}

	// 由天干和地支序号合成六十甲子序号
	public short EncGanZhi(short gan, short zhi) {
		// (gan - zhi) mod 12, halved, times 10, plus gan gives the sixty-cycle index. Example: gan
		// 2 and zhi 4 give a diff of -2, which becomes 10, and 10/2*10+2 = 52.
		short diff = (short) (gan - zhi);
		return (short) ((diff < 0 ? (short) (diff + 12) : diff) / 2 * 10 + gan);
	}

	// 获取指定年月的节或中气日期
	public void GetJieQiDate(short y, short m, boolean isJie, short[] JieQiDate) {
		XL_class iXL = m_ssq.XL;
		// Terms lie 15 degrees apart, starting at -75 for month 1. A month's first term has the
		// even index, and the middle term uses idx+1.
		short idx = (short) ((m - 1) * 2);
		// The argument counts whole turns from the year 2000 and is converted to radians. S_aLon_t
		// returns Julian centuries.
		double d1 = iXL.S_aLon_t(((short) (y - 2000) + ((!isJie ? (short) (idx + 1) : idx) * 15 - 75) / 360.0 + 1)
				* 2 * 3.14159265);
		// Centuries times 36525 plus 2451545 give a Julian day. A third of a day is added and dt_T
		// subtracted before JieQiDate is filled.
		double jd = 36525.0 * d1 + 2451545 + 1 / 3.0 - eph0.dt_T(36525.0 * d1);
		m_JD.JdToDate(jd, JieQiDate);
	}

	// 计算公历某日的干支
	public int GetRiZhu(short[] Date) {
		m_JD.h = 12;
		m_JD.m = 0;
		m_JD.s = 1;
		m_JD.Y = Date[0];
		m_JD.M = Date[1];
		m_JD.D = Date[2];
		// Using noon avoids the half-day boundary of Julian days. Example: 2000-01-01 gives
		// (2451545+50)%60 = 55.
		return (eph0.int2(m_JD.toJD()) + 50) % 60;
	}

	// 计算星期
	public int GetWeek(short[] Date) {
		m_JD.h = 12;
		m_JD.m = 0;
		m_JD.s = 1;
		m_JD.Y = Date[0];
		m_JD.M = Date[1];
		m_JD.D = Date[2];
		// Example: 2000-01-01 gives (2451545+1)%7 = 6.
		return (eph0.int2(m_JD.toJD()) + 1) % 7;
	}

	// 计算农历日期
	public boolean Gong_Nong(short[] GongLi, short[] NongLi) {
		// Returns true when the date is in a leap month. NongLi needs five entries, and hour and
		// minute are copied unchanged.
		boolean rn = false;
		// 将阳历日期转换为J2000起的天数
		m_JD.Y = GongLi[0];
		m_JD.M = GongLi[1];
		m_JD.D = GongLi[2];
		m_JD.h = 12;
		m_JD.m = 0;
		m_JD.s = 1;
		// Bd0 is the count of whole days since J2000 at noon. calcY fills the lunar-year tables
		// around that day.
		m_Data.Bd0 = eph0.int2(m_JD.toJD()) - 2451545;
		// 置闰，冬至和农历信息
		m_ssq.calcY(m_Data.Bd0);
		// 当前农历月序号
		int i = eph0.int2((m_Data.Bd0 - m_ssq.HS[0]) / 30.0);
		if (i < 13 && m_ssq.HS[i + 1] <= m_Data.Bd0)
			i++;
		// 当前日期
		NongLi[2] = (short) (m_Data.Bd0 - m_ssq.HS[i] + 1);
		// 当前月份
		NongLi[1] = (short) m_ssq.ym[i];
		// 是否闰月
		rn = (m_ssq.leap != 0) && (m_ssq.leap == i);
		// 获取当前日期的农历年份，按春节分
		int j = m_ssq.HS[2];
		// Looks for a month numbered 1 that is not the leap month (index 0 always counts). The
		// first such start after the date, less 365, is used. If none comes after the date, the
		// last such start is kept, or HS[2] if there is none.
		for (int k = 0; k < 14; k++)
			if (m_ssq.ym[k] == 1)
				if (m_ssq.leap != k || k == 0) {
					j = m_ssq.HS[k];
					if (m_Data.Bd0 < j) {
						j -= 365;
						break;
					}
				}
		j += 5810;
		NongLi[0] = (short) (eph0.int2(j / 365.2422 + 0.5) + 1984);
		// 时
		NongLi[3] = GongLi[3];
		// 分
		NongLi[4] = GongLi[4];
		return rn;
	}

	// 计算农历日期，并返回当月大小
	public boolean Gong_Nong(short[] GongLi, short[] NongLi, short[] GanZhi) {
		// Follows the same steps as the two-argument form and also writes the month size into
		// GanZhi[0]. Keep both bodies in step.
		boolean rn = false;
		// 将阳历日期转换为J2000起的天数
		m_JD.Y = GongLi[0];
		m_JD.M = GongLi[1];
		m_JD.D = GongLi[2];
		m_JD.h = 12;
		m_JD.m = 0;
		m_JD.s = 1;
		m_Data.Bd0 = eph0.int2(m_JD.toJD()) - 2451545;
		// 置闰，冬至和农历信息
		m_ssq.calcY(m_Data.Bd0);
		// 当前农历月序号
		int i = eph0.int2((m_Data.Bd0 - m_ssq.HS[0]) / 30.0);
		if (i < 13 && m_ssq.HS[i + 1] <= m_Data.Bd0)
			i++;
		// 当前日期
		NongLi[2] = (short) (m_Data.Bd0 - m_ssq.HS[i] + 1);
		// 当前月份
		NongLi[1] = (short) m_ssq.ym[i];
		// 当前月的大小
		GanZhi[0] = (short) (m_ssq.dx[i]);
		// 是否闰月
		rn = (m_ssq.leap != 0) && (m_ssq.leap == i);
		// 获取当前日期的农历年份，按春节分
		int j = m_ssq.HS[2];
		for (int k = 0; k < 14; k++)
			if (m_ssq.ym[k] == 1)
				if (m_ssq.leap != k || k == 0) {
					j = m_ssq.HS[k];
					if (m_Data.Bd0 < j) {
						j -= 365;
						break;
					}
				}
		j += 5810;
		NongLi[0] = (short) (eph0.int2(j / 365.2422 + 0.5) + 1984);
		// 时
		NongLi[3] = GongLi[3];
		// 分
		NongLi[4] = GongLi[4];
		return rn;
	}

	// 返回该日期所在节气对应的宫序号(1-12)
	public short GetJieQi_Gong_Index(short[] Date) {
		double d1, d2;
		double jd1, jd2, jd3;
		jd1 = Cal2Julian(Date);
		// 获取当前订到的年份及月份
		int m1 = Date[0] - 2000;
		// This is the first guess. March starts at 2*30-75 = -15 degrees, and the loop moves 30
		// degrees at a time until jd2 <= jd1 < jd3.
		int m2 = (Date[1] - 1) * 30 - 75;
		// 定位当前气
		while (true) {
			// 获取当前月节的日期
			d1 = m_ssq.XL.S_aLon_t((m1 + m2 / 360.0 + 1) * 2 * 3.14159265);
			jd2 = 36525.0 * d1 + 2451545 + 1 / 3.0 - eph0.dt_T(36525.0 * d1);
			// 下月节气日期
			d2 = m_ssq.XL.S_aLon_t((m1 + (m2 + 30) / 360.0 + 1) * 2 * 3.14159265);
			jd3 = 36525.0 * d2 + 2451545 + 1 / 3.0 - eph0.dt_T(36525.0 * d2);
			// 用当前日期判断是否同一月节气
			if (jd1 < jd2)
				m2 -= 30;
			else if (jd1 >= jd3)
				m2 += 30;
			else
				break;
		}
		// 扣除基数得到月
		while (m2 < 0)
			m2 += 360;
		// Example: m2 = -15 becomes 345, then 60 after the shift, so the result is 60/30+1 = 3.
		m1 = m2 - 285;
		// 获取足余数
		if (m1 < 0)
			m1 += 360;
		return (short) (m1 / 30 + 1);
	}

	// 获取该日期所在节气起偏移若干月的节或中气日期，并返回其宫序号
	public void GetJieQi_Index(short[] Date, boolean isJie, int offset, short[] JieQiDate) {
		double d1, d2;
		double jd1, jd2, jd3;
		short[] MyDate = new short[5];
		jd1 = Cal2Julian(Date);
		// 获取当前订到的年份及月份
		int m1 = Date[0] - 2000;
		int m2 = (Date[1] - 1) * 30 - 75;
		// 定位当前气
		while (true) {
			// 获取当前月节的日期
			d1 = m_ssq.XL.S_aLon_t((m1 + m2 / 360.0 + 1) * 2 * 3.14159265);
			jd2 = 36525.0 * d1 + 2451545 + 1 / 3.0 - eph0.dt_T(36525.0 * d1);
			// 下月节气日期
			d2 = m_ssq.XL.S_aLon_t((m1 + (m2 + 30) / 360.0 + 1) * 2 * 3.14159265);
			jd3 = 36525.0 * d2 + 2451545 + 1 / 3.0 - eph0.dt_T(36525.0 * d2);
			// 用当前日期判断是否同一月节气
			if (jd1 < jd2)
				m2 -= 30;
			else if (jd1 >= jd3)
				m2 += 30;
			else
				break;
		}
		// 偏移到所求的节或中气
		int m3 = (!isJie ? m2 + 15 : m2) + offset * 30;
		d1 = m_ssq.XL.S_aLon_t((m1 + m3 / 360.0 + 1) * 2 * 3.14159265);
		jd2 = 36525.0 * d1 + 2451545 + 1 / 3.0 - eph0.dt_T(36525.0 * d1);
		m_JD.JdToDate(jd2, MyDate);
		// Five entries are copied and index 6 receives the position, so JieQiDate needs at least
		// seven entries. Index 5 is left untouched.
		for (int k = 0; k < 5; k++)
			JieQiDate[k] = MyDate[k];
		// 扣除基数得到月
		while (m3 < 0)
			m3 += 360;
		m1 = m3 - 285;
		// 获取足余数
		if (m1 < 0)
			m1 += 360;
		JieQiDate[6] = (short) (m1 / 30 + 1);
	}

	// 计算节气
	// 按年获取节气日期1-24
	public void OneYearJieQi(int y, short[][] JieQiDate) {
		double d1;
		double jd2;
		short[] jqDate = new short[5];
		// Walks backward 15 degrees at a time until a term leaves year y, then walks forward
		// collecting the terms in y. JieQiDate needs rows of at least seven entries, plus one
		// extra row for the -5000 end marker.
		int m1 = y - 2000;
		int m2 = -60;
		// 计算第一个节气
		do {
			// 获取当前月节日期
			m2 -= 15;
			// 计算该节气的儒略日
			d1 = m_ssq.XL.S_aLon_t((m1 + m2 / 360.0 + 1) * 2 * 3.14159265);
			jd2 = 36525.0 * d1 + 2451545 + 1 / 3.0 - eph0.dt_T(36525.0 * d1);
			m_JD.JdToDate(jd2, jqDate);
		} while ((jqDate[0] == y) && (jqDate[0] > -4714));
		// 定位当前气
		int i = 0;
		do {
			// 获取当前月节日期
			m2 += 15;
			// 计算该节气的儒略日
			d1 = m_ssq.XL.S_aLon_t((m1 + m2 / 360.0 + 1) * 2 * 3.14159265);
			jd2 = 36525.0 * d1 + 2451545 + 1 / 3.0 - eph0.dt_T(36525.0 * d1);
			// 把儒略日转为常规日期
			m_JD.JdToDate(jd2, jqDate);
			// Stops at the first term past year y.
			if ((jqDate[0] != y) || (jqDate[0] > 9999)) {
				break;
			} else {
				// 复制日期
				for (int k = 0; k < 5; k++)
					JieQiDate[i][k] = jqDate[k];
				// 计算节气序号
				int m3 = 36000 + m2;
				m3 %= 360;
				m3 -= 285;
				if (m3 < 0)
					m3 += 360;
				// 月节宫值
				JieQiDate[i][6] = (short) (eph0.int2(m3 / 15) % 24);
				++i;
			}
		} while ((!(jqDate[0] != y || jqDate[0] > 9999)));
		// 设置结束标记
		JieQiDate[i][0] = -5000;
	}

	/**
	 * Brackets the date as GetJieQi_Gong_Index does, then returns the position plus one modulo 12.
	 * So position 11 gives 0 and position 12 gives 1.
	 */
	public short GetYueZhi(short[] Date) {
		double d1;
		double jd1, jd2, jd3;
		jd1 = Cal2Julian(Date);
		// 获取当前订到的年份及月份
		int m1 = Date[0] - 2000;
		int m2 = (Date[1] - 1) * 30 - 75;
		// 定位当前气
		while (true) {
			// 获取当前月节的日期
			d1 = m_ssq.XL.S_aLon_t((m1 + m2 / 360.0 + 1) * 2 * 3.14159265);
			jd2 = 36525.0 * d1 + 2451545 + 1 / 3.0 - eph0.dt_T(36525.0 * d1);
			// 下月节气日期
			d1 = m_ssq.XL.S_aLon_t((m1 + (m2 + 30) / 360.0 + 1) * 2 * 3.14159265);
			jd3 = 36525.0 * d1 + 2451545 + 1 / 3.0 - eph0.dt_T(36525.0 * d1);
			// 用当前日期判断是否同一月节气
			if (jd1 < jd2)
				m2 -= 30;
			else if (jd1 >= jd3)
				m2 += 30;
			else
				break;
		}
		// 扣除基数得到月
		while (m2 < 0)
			m2 += 360;
		m1 = m2 - 285;
		// 获取足余数
		if (m1 < 0)
			m1 += 360;
		return (short) ((m1 / 30 + 1 + 1) % 12);
	}

	/*
	 * 返回该日期所处的月支及该月的三个节气
	 * 
	 * 返回：月支SanJieQi[0]-起始节 SanJieQi[1]-中气SanJieQi[2]-终止节
	 */
	public short GetYue_SanJieQi(short[] Date, short[][] SanJieQi) {
		// Each SanJieQi row needs five entries. The bracketing jd2 and jd3 give the opening and
		// closing terms, and another solve at m2+15 gives the middle term.
		double d1;
		double jd1, jd2, jd3;
		short[] MyDate = new short[5];
		jd1 = Cal2Julian(Date);
		// 获取当前订到的年份及月份
		int m1 = Date[0] - 2000;
		int m2 = (Date[1] - 1) * 30 - 75;
		// 定位当前气
		while (true) {
			// 获取当前月节的日期
			d1 = m_ssq.XL.S_aLon_t((m1 + m2 / 360.0 + 1) * 2 * 3.14159265);
			jd2 = 36525.0 * d1 + 2451545 + 1 / 3.0 - eph0.dt_T(36525.0 * d1);
			// 下月节气日期
			d1 = m_ssq.XL.S_aLon_t((m1 + (m2 + 30) / 360.0 + 1) * 2 * 3.14159265);
			jd3 = 36525.0 * d1 + 2451545 + 1 / 3.0 - eph0.dt_T(36525.0 * d1);
			// 用当前日期判断是否同一月节气
			if (jd1 < jd2)
				m2 -= 30;
			else if (jd1 >= jd3)
				m2 += 30;
			else
				break;
		}
		// 起始节
		m_JD.JdToDate(jd2, MyDate);
		for (int k = 0; k < 5; k++)
			SanJieQi[0][k] = MyDate[k];
		// 终止节
		m_JD.JdToDate(jd3, MyDate);
		for (int k = 0; k < 5; k++)
			SanJieQi[2][k] = MyDate[k];
		// 中气
		d1 = m_ssq.XL.S_aLon_t((m1 + (m2 + 15) / 360.0 + 1) * 2 * 3.14159265);
		// jd2 is reused only after the opening term has been copied out.
		jd2 = 36525.0 * d1 + 2451545 + 1 / 3.0 - eph0.dt_T(36525.0 * d1);
		m_JD.JdToDate(jd2, MyDate);
		for (int k = 0; k < 5; k++)
			SanJieQi[1][k] = MyDate[k];
		// 扣除基数得到月
		while (m2 < 0)
			m2 += 360;
		m1 = m2 - 285;
		// 获取足余数
		if (m1 < 0)
			m1 += 360;
		return (short) ((m1 / 30 + 1 + 1) % 12);
	}

	// 农历转公历,输入农历年月日信息
	public boolean Nong_Gong(short[] nongli_ymd, short[] gongli_ymd, boolean nian_yue_Run, StringBuffer ErrStr) {
		// Starts from the lunar numbers read as a Gregorian date and moves one day at a time. Each
		// day is converted back to lunar until the year, month, day and leap flag all match.
		boolean rc = true;
		short[] jd_ymd = new short[5];
		short dx;
		int iMax, iMax2;
		// 先按公历置初值
		m_JD.Y = nongli_ymd[0];
		m_JD.M = nongli_ymd[1];
		m_JD.D = nongli_ymd[2];
		if ((nongli_ymd[1] == 2) && (nongli_ymd[2] > 28))
			m_JD.D = 28; // 防止2月份的溢出
		m_JD.h = 12;
		m_JD.m = 0;
		m_JD.s = 1;
		// 取得儒略日
		double jd = m_JD.toJD();
		jd_ymd[0] = (short) m_JD.Y;
		jd_ymd[1] = (short) m_JD.M;
		jd_ymd[2] = (short) m_JD.D;
		jd_ymd[3] = (short) m_JD.h;
		jd_ymd[4] = (short) m_JD.m;
		// 取农历日期
		boolean NeedAdd = Gong_Nong(jd_ymd, gongli_ymd);
		// iMax and iMax2 are rough day counts, with a leap month counted 30 days later. They only
		// choose the search direction: forward when the start is not later than the target.
		iMax = (int) (nongli_ymd[0] * 354 + Math.floor(nongli_ymd[1] * 29.5) + nongli_ymd[2]);
		if (nian_yue_Run)
			iMax += 30;
		iMax2 = (int) (gongli_ymd[0] * 354 + Math.floor(gongli_ymd[1] * 29.5) + gongli_ymd[2]);
		if (NeedAdd)
			iMax2 += 30;
		if (iMax2 <= iMax)
			dx = 1;
		else
			dx = -1;
		int dxM = 0;
		do {
			// 将阳历日期转换为J2000起的天数
			m_Data.Bd0 = eph0.int2(jd) - 2451545;
			// 置闰，冬至和农历信息
			m_ssq.calcY(m_Data.Bd0);
			// 当前农历月序号
			int i = eph0.int2((m_Data.Bd0 - m_ssq.HS[0]) / 30.0);
			if (i < 13 && m_ssq.HS[i + 1] <= m_Data.Bd0)
				i++;
			// 当前日期
			jd_ymd[2] = (short) (m_Data.Bd0 - m_ssq.HS[i] + 1);
			// 当前月份
			jd_ymd[1] = (short) m_ssq.ym[i];
			// 是否闰月
			NeedAdd = (m_ssq.leap != 0) && (m_ssq.leap == i);
			// 获取当前日期的农历年份，按春节分
			int j = m_ssq.HS[2];
			for (int k = 0; k < 14; k++)
				if (m_ssq.ym[k] == 1)
					if (m_ssq.leap != k || k == 0) {
						j = m_ssq.HS[k];
						if (m_Data.Bd0 < j) {
							j -= 365;
							break;
						}
					}
			j += 5810;
			jd_ymd[0] = (short) (eph0.int2(j / 365.2422 + 0.5) + 1984);
			// 找到对应的农历日期
			if ((jd_ymd[0] == nongli_ymd[0]) && (jd_ymd[1] == nongli_ymd[1]) && (jd_ymd[2] == nongli_ymd[2])
					&& (nian_yue_Run == NeedAdd)) {
				// The search works at noon, so hour and minute come from the lunar input.
				m_JD.JdToDate(jd, gongli_ymd);
				gongli_ymd[3] = nongli_ymd[3];
				gongli_ymd[4] = nongli_ymd[4];
				break;
			}
			jd = jd + (1.00 * dx);
			dxM++;
			// After 181 steps with no match the date is treated as nonexistent, such as day 30 of
			// a 29-day month. ErrStr is replaced and false is returned.
			if (dxM > 180) {
				rc = false;
				ErrStr.setLength(0);
				ErrStr.append("不存在这个农历日期，无法转换到公历！");
				break;
			}
		} while (true);
		return rc;
	}

	// 加一天
	public void IncDay(short[] Date) {
		double jdd = Cal2Julian(Date);
		jdd += 1;
		Julian2Cal(jdd, Date);
	}

	public void Julian2Cal(double jd, short[] Date) {
		m_JD.JdToDate(jd, Date);
	}

	// 转到农历日期大写
	public String NumToHz(int Num) {
		// Values 1 to 30 use day-of-month forms. Other values are written digit by digit: 2024
		// becomes 二○二四, -5 becomes 前五, and 0 gives four ○.
		String r = "";
		String[] myhz = { "○", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
		if ((Num > 0) && (Num < 10)) {
			r = myhz[Num];
		} else if ((Num > 10) && (Num < 20)) {
			r = "十" + myhz[Num % 10];
		} else if ((Num > 20) && (Num < 30)) {
			r = "廿" + myhz[Num % 10];
		} else if (Num == 10)
			r = "十";
		else if (Num == 20)
			r = "二十";
		else if (Num == 30)
			r = "三十";
		else {
			if (Num < 0) {
				Num = -Num;
				r = "前";
			}
			int t1;
			if ((Num >= 1) && (Num <= 9))
				t1 = 1;
			else if ((Num >= 10) && (Num <= 99))
				t1 = 10;
			else if ((Num >= 100) && (Num <= 999))
				t1 = 100;
			else
				t1 = 1000;
			while (t1 >= 1) {
				int t3 = Num / t1;
				if (t3 >= 0) {
					r += myhz[t3];
					Num -= (t3 * t1);
				}
				t1 /= 10;
			}
		}
		return r;
	}

	// 保留指定位数小数，取较近的值
	public double Round(double myV, int myL) {
		// Picks the nearer of ceil and floor of the scaled value, and ties go to floor. So 0.125
		// at two places gives 0.12, and -0.125 gives -0.13.
		double myP = Math.pow(10.00, myL);
		double v = myV * myP;
		double l1 = Math.ceil(v);
		double l2 = Math.floor(v);
		double dv1 = v - l2;
		double dv2 = l1 - v;
		v = dv1 > dv2 ? l1 : l2;
		return v / myP;
	}

	public String pCalc(int i, short[] myDate) {
		String sRet = "";
		eph myeph = new eph();
		// jed is days since J2000 for the given date and time. The loop runs once and appends the
		// Julian day text and the xingX result for body i.
		double jed = m_JD.JD(myDate[0], myDate[1], myDate[2] + ((myDate[3] + (myDate[4] / 60.00)) / 24.00));
		jed -= 2451545.0;
		for (int j = 0; j < 1; j++) {
			double tdt1 = jed + 2451545;
			sRet += m_JD.JD2str(tdt1) + "TD, JED = " + eph0.MyToFixed(tdt1, 7) + " " + "\n\n";
			// 计算行星位置
			sRet += myeph.xingX(i, jed, 2.056870521125, 0.44854961725000003) + "\n\n";
			jed += 1;
		}
		return sRet;
	}

	/**
	 * These fields are shared by all methods, and each method overwrites them without restoring
	 * them.
	 */
	private SSQ_class m_ssq = new SSQ_class();
	private JD_Calc m_JD = new JD_Calc();
	private TMyMonthData m_Data = new TMyMonthData();

	// 计算气
	public String qiCalc(int y) {
		// Index i targets longitude i*15-75, and the names start at 冬至, so each name is read at
		// (i+1)%24.
		String[] myqi = { "冬至", "小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
				"小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪" };
		XL_class iXL = m_ssq.XL;

		String out = "", out2 = "";
		for (int i = 0; i < 24; i++) {
			int mr = i * 15 - 75;
			double jd = iXL.S_aLon_t(((y - 2000) + (mr / 360.0) + 1) * 2 * 3.14159265);
			jd = 36525 * jd + 2451545 + 1 / 3.0 - eph0.dt_T(36525 * jd);
			out2 += m_JD.JD2str(jd) + myqi[(i + 1) % 24];
			// Odd entries end a line and show the longitude as 0 to 359; for example, i=1 gives
			// mr=-60 and prints 300. Even entries are followed by a full-width space.
			if (i % 2 == 1)
				out2 += " 视黄经" + String.valueOf((mr + 360) % 360) + "\n";
			else
				out2 += "\u3000";
			// Within 24 passes, i % 50 is 0 only at i = 0, so the rest is appended after the loop.
			if (i % 50 == 0) {
				out += out2;
				out2 = "";
			}
		}
		out += out2;
		return out;
	}

	// 按月日黄经差计算各时刻
	String suoCalc(int y) {
		String out = "", out2 = "";
		XL_class iXL = m_ssq.XL;
		out += String.format("月-日黄经差 %d\r\n", y);
		// Starting from k, the 24 whole-turn targets each have y/360 of a turn added. So y acts as
		// degrees here.
		int k = eph0.int2((666 - 2000) * 12.36826673966975);
		for (int i = 0; i < 24; i++) {
			double jd = iXL.MS_aLon_t(((k + i) + (y / 360.0)) * 2 * 3.14159265);
			String myDC = String.format("%f",
					eph0.MyToFixed(eph0.XL1_calc(2, jd, -1), 2));
			jd = 36525 * jd + 2451545 + 1 / 3.0 - eph0.dt_T(36525 * jd);
			out2 += m_JD.JD2str(jd) + "   " + myDC + "千米" + "\n";
			if (i % 50 == 0) {
				out += out2;
				out2 = "";
			}
		}
		out += out2;
		return out;
	}
}
