/*
 * Count, score and a 30-slot short array, all zeroed on construction.
 */
package My.MelteNex.QiMenYi;

class TGongInfo{
	short[] ge;
	short geCount; //格局数量
	short score; //分值
	public TGongInfo(){
		ge=new short[30];
		geCount=0;
		score=0;
	}
}
