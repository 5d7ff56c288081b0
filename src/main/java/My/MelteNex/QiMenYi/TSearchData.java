/*
 * Serializable set of search criteria: name, class-name and event char buffers, a year range, a
 * region value and boolean flags. It has plain getters and setters.
 */
package My.MelteNex.QiMenYi;

import java.io.Serializable;

@SuppressWarnings("serial")
class TSearchData implements Serializable{
	boolean sex,Bsex,Bdate;
	byte Iname,Icname,Ievent;
	short y1,y2,sheng;
	char[] name;
	char[] cname;
	char[] event;
	public TSearchData(){
		name=new char[6];
		cname=new char[7];
		event=new char[21];
	}
	/**
	 * Resets the object to defaults. The char buffers are zeroed in place, sex is set to true, the
	 * year range to 1950–2010, the region and index bytes to 0, and both flags to false.
	 */
	public void ZeroData(){
		int i;
		// The loop runs to 21, the event length, and the guards stop at the shorter cname (7) and
		// name (6) lengths.
		for (i=0;i<21;i++){
			event[i]=0;
			if (i<7) cname[i]=0;
			if (i<6) name[i]=0;
		}
		sex=true;
		y1=1950;y2=2010;sheng=0;
		Iname=Icname=Ievent=0;
		Bsex=Bdate=false;
	}
	public boolean getBdate() {
		return Bdate;
	}
	public boolean getBsex() {
		return Bsex;
	}
	public char[] getCName() {
		return cname;
	}
	public char[] getEvent() {
		return event;
	}
	public byte getIcname() {
		return Icname;
	}
	public byte getIevent() {
		return Ievent;
	}
	public byte getIname() {
		return Iname;
	}
	public char[] getName() {
		return name;
	}
	public boolean getSex() {
		return sex;
	}
	public short getSheng() {
		return sheng;
	}
	public short getY1() {
		return y1;
	}
	public short getY2() {
		return y2;
	}
	public void setBdate(boolean bdate) {
		Bdate = bdate;
	}
	public void setBsex(boolean bsex) {
		Bsex = bsex;
	}
	/**
	 * The setters for char arrays keep the caller's array reference rather than copying it, so
	 * later changes by the caller show up here.
	 */
	public void setCName(char[] name) {
		cname = name;
	}
	public void setEvent(char[] event) {
		this.event = event;
	}
	public void setIcname(byte icname) {
		Icname = icname;
	}
	public void setIevent(byte ievent) {
		Ievent = ievent;
	}
	public void setIname(byte iname) {
		Iname = iname;
	}
	public void setName(char[] name) {
		this.name = name;
	}
	public void setSex(boolean sex) {
		this.sex = sex;
	}
	public void setSheng(short sheng) {
		this.sheng = sheng;
	}
	public void setY1(short y1) {
		this.y1 = y1;
	}
	public void setY2(short y2) {
		this.y2 = y2;
	}
}
