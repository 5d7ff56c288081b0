/*
 * Lays out the lunar months of the winter-solstice year containing a day: calcY fills HS, ym, dx
 * and leap for callers to read, and init does nothing here.
 */
package My.MelteNex.QiMenYi;

import com.nlf.calendar.util.ShouXingUtil;

// 外部天文历算库 SSQ_class(气朔排月)的替代品：定朔交给 cn.6tail:lunar 的 ShouXingUtil，
// 节气用其太阳视黄经反求
public class SSQ_class {
	public int[] HS = new int[15]; // 合朔日(J2000起的日数)，从冬至前的朔开始
	public int[] ym = new int[14]; // 各月月名：11,12,1,2…，闰月重复前一月
	public int[] dx = new int[14]; // 各月大小
	public int leap; // 闰月序号，无闰为0
	public XL_class XL = new XL_class();

	// 无需预先解码的数据表，保留调用接口
	public void init() {
	}

	// 靠近jd(J2000起的日数)的节气所在日(北京时间)
	private int qi(double jd) {
		double t = ShouXingUtil.saLonT(Math.floor((jd + 293) / 365.2422 * 24) * Math.PI / 12) * 36525;
		return (int) Math.floor(t - ShouXingUtil.dtT(t) + 1 / 3.0 + 0.5);
	}

	// 排出jd所在年(冬至起)的农历月：朔日、月名、大小、闰月
	public void calcY(int jd) {
		int[] A = new int[25];
		double W = Math.floor((jd - 355 + 183) / 365.2422) * 365.2422 + 355; // 355为2000年冬至
		if (qi(W) > jd)
			W -= 365.2422;
		for (int i = 0; i < 25; i++)
			A[i] = qi(W + 15.2184 * i); // 从冬至起的25个节气
		double w = ShouXingUtil.calcShuo(A[0]);
		if (w > A[0])
			w -= 29.53;
		for (int i = 0; i < 15; i++)
			HS[i] = (int) ShouXingUtil.calcShuo(w + 29.5306 * i);
		// 两冬至间有13个月时，第一个无中气的月为闰月
		leap = 0;
		if (HS[13] <= A[24]) {
			leap = 1;
			while (leap < 13 && HS[leap + 1] > A[2 * leap])
				leap++;
		}
		for (int i = 0; i < 14; i++) {
			dx[i] = HS[i + 1] - HS[i];
			ym[i] = (i - (leap > 0 && i >= leap ? 1 : 0) + 10) % 12 + 1;
		}
	}
}
