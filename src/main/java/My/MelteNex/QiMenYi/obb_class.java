/*
 * Holds helper calculations. getNH scans 529 entries of m_adapter, each a string of '*'-separated
 * fields, and builds a text for every entry whose range covers the given year. The four accurate
 * methods turn an argument into a value through XL and eph0.dt_T. The two methods ending in 2
 * first round the argument down to a fixed step before passing it on.
 */
package My.MelteNex.QiMenYi;

import android.app.Activity;
import android.widget.ArrayAdapter;

class obb_class {
	private static ArrayAdapter m_adapter;
	private final static int Jnb_len=529;
	public obb_class(Activity activity){ }
	public String getNH(int year){//按年份取出对应条目的描述串
		String text = "",temp = "",temp1 = "",temp2 = "",temp3 = "",temp4 = "",temp5 = "";
		String part3 = "",part4 = "",part5 = "";
		int i=0,t1 = 0,t2 = 0,t3 = 0,t4 = 0;
		// Each item needs at least seven '*' separators, or substring throws. Fields 0 to 2 are
		// integers used as start, length and offset; fields 3 to 6 are text, where a single space
		// means empty.
		for (i=0;i<Jnb_len;i++)
		{		
			String tempStr = (String)m_adapter.getItem(i);//得到listTtem的内容
			t1 = tempStr.indexOf("*");//查找分隔符
			t2 = Integer.parseInt(tempStr.substring(0,t1));//第0项
			temp1 = tempStr.substring(t1+1,tempStr.length());//下一个位置
			//1
			t1 = temp1.indexOf("*");
			t3 = Integer.parseInt(temp1.substring(0,t1));//第1项
			temp2 = temp1.substring(t1+1,temp1.length());//下一个位置
			//2
			t1 = temp2.indexOf("*");
			t4 = Integer.parseInt(temp2.substring(0,t1));//第2项
			temp3 = temp2.substring(t1+1,temp2.length());//下一个位置
			//3
			t1 = temp3.indexOf("*");
			part3 = temp3.substring(0,t1);//第3项
			if (part3.compareTo(" ")==0) part3="";
			temp4 = temp3.substring(t1+1,temp3.length());//下一个位置
			//4
			t1 = temp4.indexOf("*");
			part4 = temp4.substring(0,t1);//第4项
			if (part4.compareTo(" ")==0) part4="";
			temp5 = temp4.substring(t1+1,temp4.length());//下一个位置
			//5
			t1 = temp5.indexOf("*");
			part5 = temp5.substring(0,t1);//第5项
			if (part5.compareTo(" ")==0) part5="";
			temp5 = temp5.substring(t1+1,temp5.length());//下一个位置
			//6
			t1 = temp5.indexOf("*");
			temp = temp5.substring(0,t1);//第6项
			if (temp.compareTo(" ")==0) temp="";
			// An item matches when year lies in [t2, t2+t3). For t2 1900, t3 10, t4 0 and year
			// 1903, the count is 1903-1900+1+0 = 4. Matches are joined by '*', and the result
			// always ends with '*'.
			if ( (year>=t2)&&(year<t2+t3) )
			{
				temp2 = String.format("%s%d年",temp,year-t2+1+t4);	
				if (text.length()>0) text = text+String.format("*[%s] %s %s ",part3,part4,part5);
				else text = text+String.format("[%s] %s %s ",part3,part4,part5);
				text = text+temp2;
			}
		}
		text = text+"*";
		return(text);
	}
	
		public double qi_accurate(double W) {
			double JD,dt;
			// Scales the XL result by 36525, subtracts eph0.dt_T of that value and adds 8/24.0.
			JD = XL.S_aLon_t(W)*36525;
			dt = eph0.dt_T(JD);
			JD = JD - dt + 8/24.0;
			return(JD);
		}	
		
		public double qi_accurate2(double W) {
			// Rounds down to a whole multiple of 3.14159265/12. For W 0, 293/365.2422*24 is about
			// 19.25, so 19 steps are passed on.
			return qi_accurate(Math.floor((W+293.0)/365.2422*24.0)*3.14159265/(12.0));
		}
		
	    public double so_accurate(double W)
	    {
			double JD,dt;
			JD = XL.MS_aLon_t(W)*36525;  
			dt = eph0.dt_T(JD);
			JD = JD - dt + 8/24.0;
			return(JD);                                                  
		}
		public double so_accurate2(double W)
		{
			// Rounds down to a whole multiple of 2*3.14159265. W 0 gives 0, and W 30 gives one
			// step, since 38/29.5306 is about 1.29.
			return so_accurate( Math.floor( (W + 8)/29.5306 ) * 3.14159265*2 );
		}
		public XL_class XL=new XL_class();           
	}
