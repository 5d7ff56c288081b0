/*
 * Holder of four double fields and an int count.
 */
package My.MelteNex.QiMenYi;

class TTwo_Point{
	double A, B, R1, R2;
	int n;
}
