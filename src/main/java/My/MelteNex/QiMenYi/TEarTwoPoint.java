/*
 * Data holder of eight double fields with no behaviour.
 */
package My.MelteNex.QiMenYi;

class TEarTwoPoint{
 	double x,y,z,R1,R2,D,J,W;
}
