/*
 * Holds six public integer fields and has no methods or logic.
 */
package My.MelteNex.QiMenYi;

class JD_DateFormat{
	public int Y;
	public int M;
	public int D;
	public int h;
	public int m;
	public int s;
}
