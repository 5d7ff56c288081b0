package My.MelteNex.QiMenYi;

import com.nlf.calendar.util.ShouXingUtil;

// 外部天文历算库 XL_class 的替代品：交给 cn.6tail:lunar 的 ShouXingUtil 计算
public class XL_class {
	// 太阳视黄经为W(弧度)的时刻，J2000起的儒略世纪数
	public double S_aLon_t(double W) {
		return ShouXingUtil.saLonT(W);
	}

	// 月日视黄经差为W(弧度)的时刻，J2000起的儒略世纪数
	public double MS_aLon_t(double W) {
		return ShouXingUtil.msaLonT(W);
	}
}
