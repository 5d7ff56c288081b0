/*
 * Per-palace record of byte fields and two-element byte pairs. The constructor allocates every
 * pair, so index 0 and 1 are always valid.
 */
package My.MelteNex.QiMenYi;

class TShiJiaGong{
	byte[] kongWang;
	byte[] ma;
	byte[] anGan;
	byte[] tianMen;
	byte[] diHu;
	byte tianXing,diYi,diShen,ren; //天星，地仪，地神
	byte tianShen,tianYi;
	byte diXing;
	byte ren_c,tianYi_c,diYi_c;
	byte[] anGan_c;
	public TShiJiaGong(){
		kongWang=new byte[2];
		ma=new byte[2];
		anGan=new byte[2];
		tianMen=new byte[2];
		diHu=new byte[2];
		anGan_c=new byte[2];
	}
}
