package My.MelteNex.QiMenYi;

import com.nlf.calendar.util.ShouXingUtil;

// 外部天文历算库 eph0 的替代品：ΔT 交给 cn.6tail:lunar 的 ShouXingUtil，时差与月地距离用简短公式
public class eph0 {
	// 月地距离的主要周期项(Meeus 第47章)：D、M、M'的倍数和系数(0.001千米)
	private static final int[][] m_MoonR = { { 0, 0, 1, -20905355 }, { 2, 0, -1, -3699111 }, { 2, 0, 0, -2955968 },
			{ 0, 0, 2, -569925 }, { 2, 0, -2, 246158 }, { 2, -1, -1, -152138 }, { 2, 0, 1, -170733 },
			{ 2, -1, 0, -204586 }, { 0, 1, -1, -129620 }, { 1, 0, 0, 108743 }, { 0, 1, 1, 104755 } };

	// ΔT(日)，t为J2000起的日数
	public static double dt_T(double t) {
		return ShouXingUtil.dtT(t);
	}

	// 向下取整
	public static int int2(double x) {
		return (int) Math.floor(x);
	}

	// 时差(真太阳时减平太阳时，日)，T为J2000起的力学时儒略世纪数
	public static double pty_zty(double T) {
		double rad = Math.PI / 180;
		double L = (280.46646 + 36000.76983 * T) * rad; // 太阳平黄经
		double M = (357.52911 + 35999.05029 * T) * rad; // 太阳平近点角
		double e = 0.016708634 - 0.000042037 * T; // 地球轨道偏心率
		double y = Math.tan((23.4392911 - 0.0130042 * T) * rad / 2);
		y *= y;
		double E = y * Math.sin(2 * L) - 2 * e * Math.sin(M) + 4 * e * y * Math.sin(M) * Math.cos(2 * L)
				- y * y * Math.sin(4 * L) / 2 - 1.25 * e * e * Math.sin(2 * M);
		return E / (2 * Math.PI);
	}

	// 保留n位小数
	public static double MyToFixed(double x, int n) {
		double p = Math.pow(10, n);
		return Math.round(x * p) / p;
	}

	// 月球坐标，只支持 zn=2：t(J2000起的儒略世纪数)时的月地距离(千米)
	public static double XL1_calc(int zn, double t, int n) {
		// Both zn and n are ignored, so every call returns a distance from these eleven fixed
		// terms. The real XL1_calc picks the coordinate by zn and the number of terms by n.
		double rad = Math.PI / 180;
		double D = (297.8501921 + 445267.1114034 * t) * rad;
		double M = (357.5291092 + 35999.0502909 * t) * rad;
		double Mm = (134.9633964 + 477198.8675055 * t) * rad;
		double r = 385000.56;
		for (int[] k : m_MoonR)
			r += k[3] * Math.cos(k[0] * D + k[1] * M + k[2] * Mm) / 1000.0;
		return r;
	}
}
