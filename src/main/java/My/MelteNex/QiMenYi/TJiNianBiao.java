package My.MelteNex.QiMenYi;

/**
 * y, iY and iCount are shorts, so values must fit in -32768..32767.
 */
class TJiNianBiao{
	short y; //公元纪年序号
	short iY; //公元纪年
	String chaoDai; //朝代
	String huangDi; //皇帝
	String nianHao; //帝号年号
	String chaoHao; //朝代年号
	short iCount; //朝代年数
}
