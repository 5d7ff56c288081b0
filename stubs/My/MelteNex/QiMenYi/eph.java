package My.MelteNex.QiMenYi;

// 外部天文历算库 eph 的替代品(占位)：所用的 cn.6tail:lunar 不提供行星位置，
// 只为 MYiDateEx.pCalc 一处写一套星历不值得，故只返回一句说明
public class eph {
	public String xingX(int xt, double jd, double L, double fa) {
		// Every argument is ignored and the same fixed text is returned, where the real eph
		// computes the named planet's position.
		return "本版不提供行星位置计算";
	}
}
