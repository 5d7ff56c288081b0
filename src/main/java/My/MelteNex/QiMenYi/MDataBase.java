/*
 * Stores fixed-size binary records in one flat file and appends, reads, edits, soft-deletes and
 * searches them by index. A Create overload must run first because it sets m_path. Each record
 * takes D_LEN bytes at offset index*D_LEN: WriteData lays out the fields, and ReadData reads them
 * back in the same order. Most public methods open their own handle into the shared m_hFile, while
 * the BatchRead methods keep one handle open across many reads.
 */
package My.MelteNex.QiMenYi;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MDataBase {
	public	String	m_path;
	public	String	m_appPath;
    private	TDataStruct m_data=new TDataStruct();
	private	RandomAccessFile m_hFile=null;
	
	// size in bytes of one record in the data file
	private	final static	int D_LEN=1802;
	/**
	 * Set by BatchRead_Start. After a failed open it is -1, so BatchReadData rejects every index.
	 */
	private	int	m_iTotal;
	/**
	 * 1510 bytes, enough for the largest text field of 501*3 = 1503 bytes.
	 */
	private byte[] m_buf=new byte[D_LEN-292];
	public static final String[] Fstyle={
		"qiMen"
	};
	/**
	 * Reads from the current position. The fields total 5+18+21+10+3+6+8+1503+63+93+8+30+30+4 =
	 * 1802 = D_LEN, so this leaves the position at the next record. Text slots hold three bytes
	 * per char, and trim drops the zero padding. An IOException is printed and not rethrown, so
	 * the fields after the failure keep their old values.
	 */
	private void ReadData(TDataStruct data)
	{
	try
	{
	data.ind=m_hFile.readInt();	data.del=m_hFile.readByte();
	int i;
	for(i=0;i<6;i++) data.name[i]=0; m_hFile.read(m_buf,0,18);
	String s=(new String(m_buf,0,18)).trim(); s.getChars(0,s.length(),data.name,0);
	for(i=0;i<7;i++) data.className[i]=0; m_hFile.read(m_buf,0,21);
	String ccn=(new String(m_buf,0,21)).trim(); ccn.getChars(0,ccn.length(),data.className,0);
	data.date[0]=m_hFile.readShort();
	data.date[1]=m_hFile.readShort();
	data.date[2]=m_hFile.readShort();
	data.date[3]=m_hFile.readShort();
	data.date[4]=m_hFile.readShort();
	data.nlorgl=m_hFile.readBoolean();
	data.nlrun=m_hFile.readBoolean();
	data.sex=m_hFile.readBoolean();
	data.sheng=m_hFile.readShort();
	data.shi=m_hFile.readShort();
	data.shiqu=m_hFile.readShort();
	data.jingdu=m_hFile.readFloat();
	data.weidu=m_hFile.readFloat();
	for(i=0;i<501;i++) data.tagText[i]=0; m_hFile.read(m_buf,0,501*3);
	String s2=(new String(m_buf,0,501*3)).trim(); s2.getChars(0,s2.length(),data.tagText,0);
	for(i=0;i<21;i++) data.event[i]=0; m_hFile.read(m_buf,0,21*3);
	String en=(new String(m_buf,0,21*3)).trim(); en.getChars(0,en.length(),data.event,0);
	for(i=0;i<31;i++) data.diname[i]=0; m_hFile.read(m_buf,0,31*3);
	String dn=(new String(m_buf,0,31*3)).trim(); dn.getChars(0,dn.length(),data.diname,0);
	data.tagL1=m_hFile.readInt();
	data.tagL2=m_hFile.readInt();
	for(i=0;i<10;i++) data.tagCh1[i]=0; m_hFile.read(m_buf,0,10*3);
	String t1=(new String(m_buf,0,10*3)).trim(); t1.getChars(0,t1.length(),data.tagCh1,0);
	for(i=0;i<10;i++) data.tagCh2[i]=0; m_hFile.read(m_buf,0,10*3);
	String t2=(new String(m_buf,0,10*3)).trim(); t2.getChars(0,t2.length(),data.tagCh2,0);
	data.iShengNian=m_hFile.readInt();
	return;
	}catch(IOException e){e.printStackTrace();}
	}
	/**
	 * Must stay in step with ReadData's layout. Each slot is zeroed first, so shorter text is
	 * padded with zero bytes and no bytes from an earlier field reach the file.
	 */
	private void WriteData(TDataStruct data) throws IOException
	{
	try
	{
	m_hFile.writeInt(data.ind);	m_hFile.writeByte(data.del);
	int i;
	for(i=0;i<18;i++)		m_buf[i]=0; 
	// trim also strips the '\0' chars left in the unused part of the array.
	byte[] txt1=String.valueOf(data.name,0,6).trim().getBytes();
	System.arraycopy(txt1,0,m_buf,0,txt1.length);
	m_hFile.write(m_buf,0,18);
	for(i=0;i<21;i++)	m_buf[i]=0; 
	byte[] txt=String.valueOf(data.className,0,7).trim().getBytes();
	System.arraycopy(txt,0,m_buf,0,txt.length);
	m_hFile.write(m_buf,0,21);
	m_hFile.writeShort( data.date[0]);
	m_hFile.writeShort( data.date[1]);
	m_hFile.writeShort( data.date[2]);
	m_hFile.writeShort( data.date[3]);
	m_hFile.writeShort( data.date[4]);
	m_hFile.writeBoolean(data.nlorgl);
	m_hFile.writeBoolean(data.nlrun);
	m_hFile.writeBoolean(data.sex);
	m_hFile.writeShort( data.sheng);
	m_hFile.writeShort( data.shi);
	m_hFile.writeShort( data.shiqu);
	m_hFile.writeFloat( data.jingdu);
	m_hFile.writeFloat( data.weidu);
	for(i=0;i<501*3;i++)		m_buf[i]=0; 
	byte[] txt2=String.valueOf(data.tagText,0,501).trim().getBytes();
	System.arraycopy(txt2,0,m_buf,0,txt2.length);
	m_hFile.write(m_buf,0,501*3);
	for(i=0;i<21*3;i++)			m_buf[i]=0; 
	byte[] en=String.valueOf(data.event,0,21).trim().getBytes();
	System.arraycopy(en,0,m_buf,0,en.length);
	m_hFile.write(m_buf,0,21*3);
	for(i=0;i<31*3;i++)			m_buf[i]=0; 
	byte[] dn=String.valueOf(data.diname,0,31).trim().getBytes();
	System.arraycopy(dn,0,m_buf,0,dn.length);
	m_hFile.write(m_buf,0,31*3);
	m_hFile.writeInt(data.tagL1);
	m_hFile.writeInt(data.tagL2);
	for(i=0;i<10*3;i++)		m_buf[i]=0; 
	byte[] t1=String.valueOf(data.tagCh1,0,10).trim().getBytes();
	System.arraycopy(t1,0,m_buf,0,t1.length);
	m_hFile.write(m_buf,0,10*3);
	for(i=0;i<10*3;i++)			m_buf[i]=0; 
	byte[] t2=String.valueOf(data.tagCh2,0,10).trim().getBytes();
	System.arraycopy(t2,0,m_buf,0,t2.length);
	m_hFile.write(m_buf,0,10*3);
	m_hFile.writeInt(data.iShengNian);
	return;
	}catch(IOException e){e.printStackTrace(); throw e;}
	}
	/**
	 * The new index is the old length divided by D_LEN, so a 3604-byte file gives index 2. Sets
	 * ind and del on the caller's object. Returns -1 if the open or the write fails.
	 */
	public int AddData(TDataStruct data)
	{
		try
		{
			m_hFile=new RandomAccessFile(m_path,"rw");
			int len=(int)m_hFile.length();
			data.ind= len/D_LEN; data.del=0; m_hFile.seek(len);
			WriteData(data);
			m_hFile.close();
		}catch(Exception e){data.ind=-1;}
		return data.ind;
	}
	public boolean BatchReadData(long i,TDataStruct data) 
	{
	int index=(int)(i*D_LEN);
	if (i<0||i>=m_iTotal) return	false;
	try
	{
	m_hFile.seek(index);
	ReadData(data);
	} catch (Exception e) { }
	
	return (data.del==0);
	}
	public void BatchRead_End()
	{
		try
		{
			m_hFile.close();
		}catch(Exception e) { }
		
	}
	/**
	 * Calling any other public method before BatchRead_End replaces m_hFile with that method's own
	 * handle.
	 */
	public void BatchRead_Start() 
	{
		try
		{
			m_hFile=new RandomAccessFile(m_path,"rw");
			m_iTotal=(int)(m_hFile.length()/D_LEN);
		}catch(Exception e) { m_iTotal=-1; }
	}
/**
 * The name is appended straight to path, so path needs a trailing separator. An existing file is
 * truncated, losing every record.
 */
public    void Create(String path) 
	{
	m_appPath=path;
	m_path=m_appPath; 
	m_path+="bk1234.dat";
	try{
	m_hFile=new	RandomAccessFile(m_path,"rw");
	m_hFile.setLength(0);
	m_hFile.close();
	}
	catch(Exception e){}
	}
/**
 * Keeps an existing file. A style other than 0 indexes past Fstyle before the try is reached.
 */
public    void Create(String path,byte style)
	{
	m_appPath=path;
	m_path=m_appPath; 
	m_path+=Fstyle[style];
	m_path+=".dat";
	File	f=new	File(m_path);
	if (f.exists()) return;
	try{
	m_hFile=new	RandomAccessFile(m_path,"rw");
	m_hFile.setLength(0);
	m_hFile.close();
	}
	catch(Exception e){}
	}
public    void DelAllFile()
		{
		try{
		new	File(m_path).delete();
		}catch(Exception e){}
		}
/**
 * The slot stays in the file, so record counts and later AddData indexes still include it. An
 * out-of-range index is ignored.
 */
public    void DelData(int index)
{
	try
	{
	int pos=index*D_LEN; 
	m_hFile=new RandomAccessFile(m_path,"rw");
	int len=(int)m_hFile.length(); int i=len/D_LEN;
	if(index<0|| index>=i) { m_hFile.close(); return; }
	m_hFile.seek(pos);
	ReadData(m_data);
	// records are only flagged as deleted, never removed from the file
	m_data.del=1;
	// ReadData moved the position ahead by D_LEN, so it must seek back.
	m_hFile.seek(pos);
	WriteData(m_data);
	m_hFile.close();
    }catch(Exception e){}
}
/**
 * No range check is done. The caller's ind and del are written as given, so a del of 0 revives a
 * deleted slot. Returns false when the record could not be written.
 */
public    boolean EditData(int index,TDataStruct data)
	{
	int pos=index*D_LEN;
	try
	{
	m_hFile=new RandomAccessFile(m_path,"rw");	
	m_hFile.seek(pos);
	WriteData(data);
	m_hFile.close();
    }catch(Exception e){ return false; }
	return true;
	}
public    int GetRecordCount()
	{
	try
	{
		m_hFile=new RandomAccessFile(m_path,"rw");
		int len=(int)m_hFile.length(); int i=len/D_LEN;
		m_hFile.close();
		return i;
	}catch(Exception e){ return -1; }
	}
/**
 * Returns false when the index is out of range, on an I/O failure and for a deleted record. A
 * deleted record is still copied into data.
 */
public    boolean ReadData	(int index,TDataStruct data)
		{
		int ofs=index*D_LEN;
		try
		{		
		m_hFile=new RandomAccessFile(m_path,"rw");
		int len=(int)m_hFile.length();
		int i=len/D_LEN;
		if(index<0|| index>=i) { m_hFile.close(); return false; }
		m_hFile.seek(ofs);
		ReadData(data);
		m_hFile.close();
		}catch(Exception e){ return false; }
		if(data.del==0) return true;
		return false;
		}
	/**
	 * Reads sequentially from offset 0 without seeking, so deleted records must still be read to
	 * keep ID in step with the position. Every active criterion must match. Matching indexes go
	 * into stack, which must be large enough. If the open fails, 0 is returned.
	 */
	public int SearchData(TSearchData csd,int[] stack)
	{		
	boolean boFind; int iCnt=0;
	int ID=0,len;
	try
	{m_hFile=new RandomAccessFile(m_path,"rw");
     len=(int)m_hFile.length(); 
	}catch(Exception e){ len=0; }
	while(ID<len/D_LEN) 
	{
	ReadData(m_data);
	if(m_data.del==1) 
	{
	ID++; continue;}
	boFind=true;
		// Mode 1 is a substring match, so an empty trimmed pattern matches every record. Mode 2 is
		// an exact match, and other positive values do not filter.
		if(csd.Iname>0) {
			if(csd.Iname==1)
			{
			if(String.valueOf(m_data.name).trim().indexOf(String.valueOf(csd.name).trim())<0) boFind=false;}
			if(csd.Iname==2)
			{
			if(String.valueOf(m_data.name).trim().compareTo(String.valueOf(csd.name).trim())!=0) boFind=false;
		    }
		 }
		if(csd.Icname>0) {
			if(csd.Icname==1)
			 { if(String.valueOf(m_data.className).trim().indexOf(String.valueOf(csd.cname).trim())<0)  boFind=false;}
			if(csd.Icname==2 )
			{if(String.valueOf(m_data.className).trim().compareTo(String.valueOf(csd.cname).trim())!=0)  boFind=false;}
		  }
		if(csd.Ievent>0) { 
			if(csd.Ievent==1) 
			{ if(String.valueOf(m_data.event).trim().indexOf(String.valueOf(csd.event).trim())<0) boFind=false; }
			if(csd.Ievent==2 )
			{if(String.valueOf(m_data.event).trim().compareTo(String.valueOf(csd.event).trim())!=0)  boFind=false; }
		  }
		if(csd.Bsex==true && m_data.sex!=csd.sex) boFind=false;
		// The bounds are inclusive: with y1=1980 and y2=1990, date[0]=1990 passes and 1991 fails.
		if(csd.Bdate==true && (m_data.date[0]<csd.y1 || m_data.date[0]>csd.y2) ) boFind=false;
		// A sheng of -1 matches any record.
		if(csd.sheng!=-1 && m_data.sheng!=csd.sheng) boFind=false;
	if(boFind==true) { stack[iCnt++]=ID;	}
		ID++;
	}
	try
	{m_hFile.close(); }catch(Exception e){};
	return iCnt;
	}
}
