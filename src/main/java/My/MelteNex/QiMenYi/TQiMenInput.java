/*
 * Input record of fixed-size char buffers, a five-element date and scalar settings, with a method
 * that copies another instance into this one.
 */
package My.MelteNex.QiMenYi;

class TQiMenInput{
	short[] date;
	char[] className;
	char[] name;
	char[] event;
	char[] diname;
	byte sel, cusJu;
	boolean nlorgl,nlrun;
	short sheng,shi;
	float jingdu,weidu;
	int iSet, iShengNian;
	public TQiMenInput(){
		date=new short[5];
		className=new char[7];
		name=new char[6];
		event=new char[21];
		diname=new char[31];
	}
	/**
	 * Copies element by element into this object's own arrays, so the two instances never share
	 * array storage. The source arrays must be at least as long as the sizes set in the
	 * constructor.
	 */
	public void CopyData(TQiMenInput p_r){
		int i;
		// One loop of 31 covers the longest array (diname). The guards stop each shorter array at
		// its own length: 21, 7, 6 and 5.
		for (i=0;i<31;i++){
			diname[i]=p_r.diname[i];
			if (i<21) event[i]=p_r.event[i];
			if (i<7) className[i]=p_r.className[i];
			if (i<6) name[i]=p_r.name[i];
			if (i<5) date[i]=p_r.date[i];
		}
		sel = p_r.sel;
		cusJu = p_r.cusJu;
		nlorgl = p_r.nlorgl;
		nlrun = p_r.nlrun;
		sheng = p_r.sheng;
		shi = p_r.shi;
		jingdu = p_r.jingdu;
		weidu = p_r.weidu;
		iSet = p_r.iSet;
		iShengNian=p_r.iShengNian;
	}
}
