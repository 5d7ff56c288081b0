package My.MelteNex.QiMenYi;

/**
 * Every field is a byte, so stored values must fit in -128..127.
 */
class TFeiGongGong{
	byte men; //八门
	byte shen1; //八神
	byte xing1; //九星
	byte gan; //八干
	byte shen2; //地八神
	byte xing2; //地九星
}
