package My.MelteNex.QiMenYi;

/**
 * Byte fields must fit in -128..127.
 */
class TQiMenSet{ //具体起盘结果信息
	byte ju, anGan, selYue;
	byte iYueJiang, iDiHu, iDate, iPanColor, shen;
	short iLeft;
	boolean bTianDi,jiugong,dishen,baojian;
	byte pan,tianyi,keJia;
}
