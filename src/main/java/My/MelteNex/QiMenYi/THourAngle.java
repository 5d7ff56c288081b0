/*
 * Holder of sixteen double fields and one String, with no logic.
 */
package My.MelteNex.QiMenYi;

class THourAngle{
	double x;
    double s;
    double j;
    double h;
    double z;
    double c;
    double c2;
    double H0;
    double H;
    double h2;
    double h3;
    double c3;
    double H1;
    double H2;
    double H3;
    double H4;
    String sm;
}
