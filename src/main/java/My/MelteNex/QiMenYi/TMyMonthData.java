/*
 * Holder of five int fields with no methods.
 */
package My.MelteNex.QiMenYi;

class TMyMonthData{
	int y,m,Bd0,Bdn,dn;
}
