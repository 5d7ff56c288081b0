/*
 * Holds static name tables and mutable screen metrics shared across the app. MQiMenEx reads
 * MyMenuHei to offset and size the chart bitmap, uses G_DefFontSize as the default chart font and
 * paints BkColor as the chart background.
 */
package My.MelteNex.QiMenYi;

import android.graphics.Color;

/**
 * 全局数据：地名、地支名，以及盘面的字体、导航栏高度和底色。QiMenPic 首次绘制时按屏幕大小重算后三者。
 */
public class Global {
	// 0：不选地点（东经120度、北纬30度）；1-34：省级行政区，InputDlg 以其序号取 R.string.id1-id34 的城市表
	public static final String[] DiName = { "未知地", "北京", "天津", "上海", "重庆", "河北", "山西",
			"内蒙古", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南",
			"湖北", "湖南", "广东", "广西", "海南", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海",
			"宁夏", "新疆", "台湾", "香港", "澳门" };
	// 地支序号按 支=序号%12：0 亥，1 子 …… 11 戌
	public static final String[] Dizhi = { "亥", "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申",
			"酉", "戌" };
	public static int MyMenuHei = 50;		//导航栏高度
	public static int G_DefFontSize = 30;	//默认盘面字体
	public static int G_DefMenuHei = 50;	//默认导航栏高度
	public static int BkColor = Color.rgb(192, 192, 192);	//底色
}
