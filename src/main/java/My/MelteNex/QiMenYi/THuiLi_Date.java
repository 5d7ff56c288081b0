/*
 * Holder for three int fields: year, month and day.
 */
package My.MelteNex.QiMenYi;

class THuiLi_Date{
	int Hyear;
	int Hmonth;
	int Hday;
}
