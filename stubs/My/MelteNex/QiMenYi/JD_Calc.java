/*
 * Converts between Julian Day and calendar dates: toJD reads the public fields, and JdToDate
 * writes year, month, day, hour and minute into a caller's array of at least five shorts, dropping
 * seconds.
 */
package My.MelteNex.QiMenYi;

// 外部天文历算库 JD_Calc 的替代品：儒略日与公历互换(1582-10-15起为格里历，之前为儒略历)，
// 其余历算交给 cn.6tail:lunar
public class JD_Calc {
	public int Y, M, D, h, m;
	public double s;

	// 按年月日时分秒字段求儒略日
	public double toJD() {
		return JD(Y, M, D + ((s / 60 + m) / 60 + h) / 24);
	}

	// 公历转儒略日，d可带日的小数
	public double JD(int y, int m, double d) {
		boolean g = y * 372 + m * 31 + Math.floor(d) >= 588829; // 1582*372+10*31+15
		if (m <= 2) {
			m += 12;
			y--;
		}
		int n = g ? 2 - y / 100 + y / 400 : 0;
		return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + n - 1524.5;
	}

	// 儒略日转公历：年月日时分写入r[0..4]
	public void JdToDate(double jd, short[] r) {
		int D = (int) Math.floor(jd + 0.5);
		int mi = (int) Math.floor((jd + 0.5 - D) * 1440);
		if (D >= 2299161) {
			int c = (int) Math.floor((D - 1867216.25) / 36524.25);
			D += 1 + c - c / 4;
		}
		D += 1524;
		int Y = (int) Math.floor((D - 122.1) / 365.25);
		D -= (int) Math.floor(365.25 * Y);
		int M = (int) (D / 30.601);
		D -= (int) Math.floor(30.601 * M);
		r[0] = (short) (M > 13 ? Y - 4715 : Y - 4716);
		r[1] = (short) (M > 13 ? M - 13 : M - 1);
		r[2] = (short) D;
		r[3] = (short) (mi / 60);
		r[4] = (short) (mi % 60);
	}

	// 儒略日转为"年-月-日 时:分:秒"串
	public String JD2str(double jd) {
		long t = Math.round((jd + 0.5) * 86400);
		short[] r = new short[5];
		JdToDate(Math.floorDiv(t, 86400), r);
		t = Math.floorMod(t, 86400);
		return String.format("%d-%02d-%02d %02d:%02d:%02d", r[0], r[1], r[2], t / 3600, t / 60 % 60, t % 60);
	}
}
