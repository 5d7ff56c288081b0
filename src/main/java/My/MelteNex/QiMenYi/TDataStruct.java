/*
 * Plain record of fixed-length char buffers, a five-element short date and scalar fields. The
 * constructor allocates every array, for example 501 chars for tagText, so callers can fill them
 * by index.
 */
package My.MelteNex.QiMenYi;

class TDataStruct{
	char[] name;
	char[] className;
	short[] date;
	char[] tagText;
	char[] event;
	char[] diname;
	byte del;
	boolean sex;
	boolean nlorgl;
	boolean nlrun;
	short sheng;
	short shi;
	int ind;
	float jingdu;
	float weidu;
	int tagL1;
	int tagL2;
	int iShengNian; //编年表中数据
	char[] tagCh1;
	char[] tagCh2;
	short shiqu;
	public TDataStruct(){
		name=new char[6];
		className=new char[7];
		date=new short[5];
		tagText=new char[501];
		event=new char[21];
		diname=new char[31];
		tagCh1=new char[10];
		tagCh2=new char[10];
	}
}
