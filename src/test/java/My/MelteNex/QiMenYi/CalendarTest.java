/*
 * Checks MYiDateEx on fixed dates: lunar and solar conversion both ways including a leap month,
 * the day pillar, date validity, solar-term times, month branches and two time bases. One instance
 * serves every test, and d packs year, month, day, hour and minute into a short[5].
 */
package My.MelteNex.QiMenYi;

import static org.junit.Assert.*;

import org.junit.Test;

// 历法：经 MYiDateEx 检查公农历互换、日干支、日期校验、节气与时间换算
public class CalendarTest {
	private final MYiDateEx m_date = new MYiDateEx();

	private static short[] d(int y, int m, int dd, int h, int mi) {
		return new short[] { (short) y, (short) m, (short) dd, (short) h, (short) mi };
	}

	@Test
	public void lunarConversion() {
		short[] n = new short[5];
		assertFalse(m_date.Gong_Nong(d(2023, 1, 22, 10, 0), n)); // 正月初一
		assertArrayEquals(d(2023, 1, 1, 10, 0), n);
		assertTrue(m_date.Gong_Nong(d(2023, 3, 22, 10, 0), n)); // 闰二月初一
		assertArrayEquals(d(2023, 2, 1, 10, 0), n);
		assertFalse(m_date.Gong_Nong(d(2023, 4, 20, 10, 0), n)); // 三月初一
		assertArrayEquals(d(2023, 3, 1, 10, 0), n);

		short[] g = new short[5];
		StringBuffer err = new StringBuffer();
		// The same lunar date maps to two different solar dates depending on the leap flag, while
		// the hour and minute pass through unchanged.
		assertTrue(m_date.Nong_Gong(d(2023, 2, 1, 8, 30), g, true, err));
		assertArrayEquals(d(2023, 3, 22, 8, 30), g);
		assertTrue(m_date.Nong_Gong(d(2023, 2, 1, 8, 30), g, false, err));
		assertArrayEquals(d(2023, 2, 20, 8, 30), g);
		assertFalse(m_date.Nong_Gong(d(2023, 3, 1, 8, 30), g, true, err)); // 2023年无闰三月
		assertEquals("不存在这个农历日期，无法转换到公历！", err.toString());
	}

	@Test
	public void dayPillarAndDateCheck() {
		assertEquals(55, m_date.GetRiZhu(d(2000, 1, 1, 0, 0))); // 戊午
		assertFalse(m_date.ChkDate(d(2023, 2, 29, 0, 0)));
		assertTrue(m_date.ChkDate(d(2024, 2, 29, 0, 0)));
		// The date 1582-10-10 falls in the days skipped when the Gregorian calendar began, so it
		// is rejected while 10-15 is accepted.
		assertFalse(m_date.ChkDate(d(1582, 10, 10, 0, 0)));
		assertTrue(m_date.ChkDate(d(1582, 10, 15, 0, 0)));
	}

	@Test
	public void solarTermsAndTimeBasis() {
		short[] jq = new short[5];
		m_date.GetJieQiDate((short) 2024, (short) 2, true, jq); // 立春 2024-02-04 16:26
		// Only year, month, day and hour are compared, so the term's minute goes unchecked.
		assertArrayEquals(new short[] { 2024, 2, 4, 16 }, java.util.Arrays.copyOf(jq, 4));
		// 1999年惊蛰为03-06：之前为寅月，之后为卯月
		assertEquals(3, m_date.GetYueZhi(d(1999, 3, 5, 12, 0)));
		// Month branches count 寅 as 3 and 卯 as 4, the same numbering Pillars gets from a lunar
		// month plus 2.
		assertEquals(4, m_date.GetYueZhi(d(1999, 3, 10, 12, 0)));
		assertEquals(8, m_date.GetYueZhi(d(1999, 7, 15, 12, 0))); // 小暑07-07后为未月

		short[] t = d(2024, 5, 1, 12, 0);
		m_date.DateConvert(90f, t, 2); // 地方时：东经90度早两小时
		// 90 degrees is 30 degrees west of 120, and at four minutes per degree that makes two
		// hours.
		assertArrayEquals(d(2024, 5, 1, 10, 0), t);
		t = d(2024, 11, 3, 12, 0);
		int s = m_date.DateConvert(120f, t, 1); // 真太阳时：11月初时差约+16分
		assertTrue(s > 950 && s < 1020);
		assertArrayEquals(d(2024, 11, 3, 12, 16), t);
	}
}
