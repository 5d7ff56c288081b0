/*
 * Computes a Qi Men chart from a TQiMenInput and keeps the result in member state. QiMenRun checks
 * the input, turns a lunar date into a solar one and applies the time basis. It then reads
 * preferences and runs Pillars, DingJu, Plates, Marks and Patterns in that order; each step fills
 * fields the next one reads. It finally renders m_scBitmap. The text, drawing and tap methods only
 * read the state left by the last successful QiMenRun.
 */
package My.MelteNex.QiMenYi;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 奇门排盘引擎：定局、布天地人神四盘、格局评分、文字说明与盘面绘制。
 * 干支序号 1-60（甲子=1，癸亥=0），干=序号%10（0 癸），支=序号%12（0 亥）；
 * 三奇六仪以 1-9 记（戊己庚辛壬癸丁丙乙），0 为无。
 */
public class MQiMenEx {
	public String G_errmsg="";		//错误信息
	public Bitmap m_scBitmap;		//盘面位图（导出用）
	public int m_scrWid=0,m_scrHei=0;	//绘图区大小
	public Rect g_rcDate=new Rect();	//日期框（位图坐标）

	//名称表
	private static final String GAN="癸甲乙丙丁戊己庚辛壬";
	private static final String YI="戊己庚辛壬癸丁丙乙";
	private static final String XING="蓬芮冲辅禽心柱任英";
	private static final String MEN="休死伤杜　开惊生景";
	private static final String SHEN="值符腾蛇太阴六合白虎玄武九地九天";
	private static final String GONG="坎一宫坤二宫震三宫巽四宫中五宫乾六宫兑七宫艮八宫离九宫";
	private static final String JQ="冬至小寒大寒立春雨水惊蛰春分清明谷雨立夏小满芒种夏至小暑大暑立秋处暑白露秋分寒露霜降立冬小雪大雪";
	//节气三元局数，自冬至起，每气上中下三元
	private static final String JU="174285396852963174396417528417528639936825714258147936714693582693582471";
	private static final String YUE="正二三四五六七八九十冬腊";
	private static final String[] STYLE={"时家奇门","日家奇门","月家奇门","年家奇门","飞宫小奇门","阴盘时家奇门","阴盘刻家奇门","刻家奇门"};
	private static final String[] FA={"拆补法","置闰法","茅山法"};
	private static final String[] TIME={"北京时间","真太阳时","地方时"};
	private static final String[] GE={"飞鸟跌穴","青龙返首","青龙逃走","白虎猖狂","朱雀投江","螣蛇夭矫","太白入荧","荧入太白",
			"大格","小格","刑格","门迫","入墓","六仪击刑","吉门","凶门","空亡","马星"};
	private static final int[] GE_TD={81,18,94,49,76,67,38,83,36,35,32};	//天干仪*10+地干仪
	private static final int[] YI_OF_GAN={6,0,9,8,7,1,2,3,4,5};	//天干→仪
	private static final int[] MU={0,6,8,8,4,4,2,8,6,2};		//仪入墓宫
	private static final int[] JI_XING={0,3,2,8,9,4,4,0,0,0};	//六仪击刑宫
	private static final int[] RING={1,8,3,4,9,2,7,6};			//八宫顺时针
	private static final int[] FLY={1,2,3,4,6,7,8,9};			//飞宫八神次序
	private static final int[] NINE={1,2,3,4,5,6,7,8,9};
	private static final int[] MA={6,3,0,9};		//时支%4→马星地支：亥卯未巳 申子辰寅 巳酉丑亥 寅午戌申
	private static final int[] ZHI_GONG={6,1,8,8,3,4,4,9,2,2,7,6};	//地支所在宫
	private static final int[] WX={0,4,2,0,0,2,3,3,2,1};		//宫五行：木0火1土2金3水4
	private static final String WXN="木火土金水";
	private static final int[] PAN={4,9,2,3,5,7,8,1,6};		//九宫格，南上

	private Context m_ctx;
	private MYiDateEx m_yi=new MYiDateEx();
	private TQiMenInput m_in=new TQiMenInput();
	private TQiMenSet m_set=new TQiMenSet();
	private TShiJiaInfo m_info=new TShiJiaInfo();
	private TGongInfo[] m_ge=new TGongInfo[10];
	private short[] m_gDate=new short[5],m_uDate=new short[5],m_nl=new short[5];
	private boolean m_nlRun,m_run,m_fly;	//农历闰月，置闰之闰局，飞宫
	private int m_fontSize,m_year,m_day,m_jq,m_jqLab,m_drv,m_tYi=0,m_nmYi;
	private double m_jd,m_jqJd;

	public MQiMenEx(Context context){
		m_ctx=context;
		for (int i=0;i<10;i++) m_ge[i]=new TGongInfo();
	}

	/**
	 * Mod keeps results in 0..b-1 even for negative a, for example Mod(-1,12)=11. Wrap maps any
	 * integer onto palaces 1..9, so Wrap(0)=9 and Wrap(10)=1.
	 */
	private static int Mod(int a,int b){ return Math.floorMod(a,b); }
	private static int Wrap(int p){ return Mod(p-1,9)+1; }
	private static int Idx(int[] a,int v){ for (int i=0;i<a.length;i++) if (a[i]==v) return i; return 0; }
	private TShiJiaGong G(int p){ return m_info.gong[p-1]; }

	/******************************
	 **起盘主函数
	 ******************************/
	public boolean QiMenRun(TQiMenInput in){
		short[] d=new short[5];
		G_errmsg="";
		// cusJu carries yin or yang in its tens digit: 1-9 give 阴遁 and 11-19 give 阳遁. For example,
		// 13 becomes 阳遁三局 in DingJu's default branch.
		if (in.sel==100 && !((in.cusJu>=1 && in.cusJu<=9) || (in.cusJu>=11 && in.cusJu<=19))){
			G_errmsg="手工定局只能选阴遁一至九局或阳遁一至九局！";
			return false;
		}
		if (in.nlorgl){	//农历输入先转公历
			StringBuffer err=new StringBuffer();
			if (!m_yi.Nong_Gong(in.date,d,in.nlrun,err)){
				G_errmsg=err.toString();
				return false;
			}
		}else System.arraycopy(in.date,0,d,0,5);
		if (!m_yi.ChkDate(d)){
			G_errmsg="输入的公历日期不存在，请重新输入！";
			return false;
		}
		// Chart fields are overwritten only after every check passes, so a rejected input keeps
		// the previous chart available to the text and drawing methods.
		m_in.CopyData(in);
		System.arraycopy(d,0,m_gDate,0,5);
		System.arraycopy(d,0,m_uDate,0,5);
		ReadSet();
		if (m_set.iDate>0) m_yi.DateConvert(in.jingdu,m_uDate,m_set.iDate);
		m_info.ClearData();
		Pillars();
		DingJu();
		Plates();
		Marks();
		for (int p=1;p<=9;p++) Patterns(p);
		DrawPan(m_scrWid>0?m_scrWid:480,m_scrHei>0?m_scrHei:725);
		return true;
	}

	//读取设置
	private void ReadSet(){
		SharedPreferences sp=m_ctx.getSharedPreferences("xa_qimen",Context.MODE_PRIVATE);
		m_fontSize=sp.getInt("fontsize",Global.G_DefFontSize);
		m_set.bTianDi=sp.getBoolean("bTianDi",true);
		m_set.dishen=sp.getBoolean("dishen",false);
		m_set.shen=(byte)sp.getInt("shen",0);
		m_set.anGan=(byte)sp.getInt("angan",0);
		m_set.iDate=(byte)sp.getInt("idate",0);
		m_set.selYue=(byte)sp.getInt("selyue",0);
		m_set.iYueJiang=(byte)sp.getInt("iYueJiang",0);
		m_set.iDiHu=(byte)sp.getInt("iDiHu",0);
		m_set.tianyi=(byte)sp.getInt("tianyi",0);
		m_set.keJia=(byte)sp.getInt("kejia",0);
		// The low byte of iSet picks the plate style, where 1 means flying palaces. The next byte
		// picks the ju method, which indexes FA as 拆补, 置闰 or 茅山.
		m_set.pan=(byte)(m_in.iSet&0xff);
		m_set.ju=(byte)((m_in.iSet>>8)&0xff);
		m_fly=m_set.pan==1 || m_in.sel==4;
	}

	//由干、支合成干支序号
	private short GanZhi(int g,int z){ return m_yi.EncGanZhi((short)Mod(g,10),(short)Mod(z,12)); }

	//四柱及刻：年按立春，日子初换日，时按五鼠遁，月按五虎遁
	private void Pillars(){
		short[] d=m_uDate,t=d.clone();
		short[] gz=m_info.Gz;
		m_jd=m_yi.Cal2Julian(d);
		m_year=d[0];
		// Index year*24+2 is that year's 立春, so a date before it counts as the previous year. For
		// 2024, Mod(2021,60)=41 gives stem 41%10=1 (甲) and branch 41%12=5 (辰), so the year is 甲辰.
		if (m_jd<JqJd(m_year*24+2)) m_year--;
		gz[0]=(short)Mod(m_year-3,60);
		if (d[3]>=23) m_yi.IncDay(t);
		gz[2]=(short)m_yi.GetRiZhu(t);
		m_day=(int)Math.floor(m_yi.Cal2Julian(t)+0.5);
		int hb=((d[3]+1)/2)%12+1;
		// The hour stem counts on from the day stem: a 甲 day (stem 1) gives 1%5*2-1=1, so its 子
		// hour is 甲子. Because t has already advanced, hour 23 uses the next day's stem.
		gz[3]=GanZhi(gz[2]%10%5*2-1+hb-1,hb);
		// ke counts ten-minute steps from the start of the two-hour block, ranging 0..11. For
		// example, 0:30 gives (60+30)/10=9 and 23:05 gives 0.
		int ke=((d[3]+1)%2*60+d[4])/10;
		gz[4]=GanZhi(gz[3]%10%5*2-1+ke,ke+1);
		m_nlRun=m_yi.Gong_Nong(d,m_nl);
		// Both branch sources number 寅 as 3, which is lunar month 1 plus 2. The month stem follows
		// the year stem: a 甲 year gives 1%5*2+1=3 (丙) for 寅, so the month is 丙寅.
		int mb=m_set.selYue==1?m_yi.GetYueZhi(d):m_nl[1]+2;
		gz[1]=GanZhi(gz[0]%10%5*2+1+Mod(mb-3,12),mb);
		m_jq=JqAt(m_jd);
		m_jqJd=JqJd(m_jq);
	}

	//节气序号 g=年*24+k（k：0 小寒 … 23 冬至）的交节时刻
	private double JqJd(int g){
		short[] d=new short[5];
		int k=Mod(g,24);
		// k/2+1 is the calendar month and the parity of k picks which of that month's two terms is
		// wanted; floorDiv keeps a negative g in the correct year.
		m_yi.GetJieQiDate((short)Math.floorDiv(g,24),(short)(k/2+1),k%2==0,d);
		return m_yi.Cal2Julian(d);
	}

	//某时刻所在的节气序号
	private int JqAt(double jd){
		short[] d=new short[5];
		m_yi.Julian2Cal(jd,d);
		// The guess starts near the month's first term. The two loops then settle on the last term
		// starting at or before jd, so that JqJd(g)<=jd<JqJd(g+1).
		int g=d[0]*24+d[1]*2-1;
		while (JqJd(g)>jd) g--;
		while (JqJd(g+1)<=jd) g++;
		return g;
	}

	//节气序号转自冬至起的名称序号
	private static int Jn(int g){ return Mod(g+1,24); }
	private static int DayOf(double jd){ return (int)Math.floor(jd+0.5); }

	//符头（最近的甲或己）所定三元：0 上 1 中 2 下
	private static int Yuan(int gz){
		int f=Mod(gz-Mod(gz%10-1,5),60);
		return (4-f%12%3)%3;
	}

	//置闰法：上元符头起每15日一局依次换气，芒种、大雪后下一局距夏至、冬至超过9日则重用（闰）
	private int ZhiRun(int day){
		int b=day-2190;
		// b starts a fixed span before day, is aligned forward to a 15-day step and takes
		// whichever term starts nearer. It then steps 15 days at a time up to day; each step
		// advances the term unless flagged as a repeat, and m_run keeps the flag of the last step.
		b+=Mod(-(b+49),15);
		int g=JqAt(b);
		if (DayOf(JqJd(g+1))-b<b-DayOf(JqJd(g))) g++;
		m_run=false;
		for (;b+15<=day;b+=15){
			int n=Jn(g);
			m_run=(n==11 || n==23) && DayOf(JqJd(g+1))-(b+15)>9;
			if (!m_run) g++;
		}
		return g;
	}

	//日家：冬至、夏至后第一个甲子日起局，每甲子一换
	private void RiJia(){
		// gs is the latest 冬至 or 夏至 at or before m_jq, because Mod(g+1,12) is 0 only where Jn is 0
		// or 12. The loop steps back half a year until the first aligned 60-day start a falls on
		// or before m_day.
		int gs=m_jq-Mod(m_jq+1,12),a;
		while (true){
			int s=DayOf(JqJd(gs));
			a=s+Mod(-49-s,60);
			if (a<=m_day) break;
			gs-=12;
		}
		m_info.yinYang=Jn(gs)==0;
		// Each 60 days after a moves one step through "174" after 冬至 or through "936" after 夏至.
		// For example, days 60..119 after a 冬至 start give ju 7.
		m_info.ju=(short)((m_info.yinYang?"174":"936").charAt((m_day-a)/60%3)-'0');
	}

	private static int ZhiNo(int gz){ return gz%12==0?12:gz%12; }

	//定局：阴阳遁与局数，m_drv 为所用干支
	private void DingJu(){
		short[] gz=m_info.Gz;
		int sel=m_in.sel,yuan=-1,n=-1;
		m_run=false;
		m_jqLab=m_jq;
		m_drv=gz[3];
		m_info.yinYang=false;
		switch (sel){
		case 0:
		case 4:
			yuan=Yuan(gz[2]);
			if (m_set.ju==1) m_jqLab=ZhiRun(m_day);
			if (m_set.ju==2) yuan=Math.min(2,(int)((m_jd-m_jqJd)/5));
			// Jn makes 冬至 0 and 小寒 1, matching the order of JQ and JU. An n below 12 (冬至 through
			// 芒种) gives 阳遁.
			n=Jn(m_jqLab);
			break;
		case 1:
			m_drv=gz[2];
			RiJia();
			break;
		case 2:
			m_drv=gz[1];
			m_info.ju=(short)("174".charAt(Yuan(gz[0]))-'0');
			break;
		case 3:
			m_drv=gz[0];
			// Sixty-year cycles counted from 1864 rotate through ju 1, 4 and 7; for 2024,
			// floorDiv(160,60)=2 gives ju 7. Cases 2 and 3 never set yinYang, so they print as 阴遁.
			m_info.ju=(short)("147".charAt(Mod(Math.floorDiv(m_year-1864,60),3))-'0');
			break;
		case 5:
		case 6:
			// ZhiNo counts 子 as 1 and 亥 as 12. For example, a 甲辰 year (5) plus lunar month 2, day
			// 1 and a 子 hour (1) sums to 9, giving ju 9.
			int sum=ZhiNo(gz[0])+m_nl[1]+m_nl[2]+ZhiNo(gz[3]);
			if (sel==6){ sum+=ZhiNo(gz[4]); m_drv=gz[4]; }
			m_info.ju=(short)Wrap(sum);
			m_info.yinYang=Jn(m_jq)<12;
			break;
		case 7:
			m_drv=gz[4];
			yuan=Yuan(gz[3]);
			if (m_set.keJia==1) n=Jn(m_jq);
			else{
				m_info.yinYang=Jn(m_jq)<12;
				m_info.ju=(short)((m_info.yinYang?"174":"936").charAt(yuan)-'0');
			}
			break;
		default:	//手工定局
			m_info.yinYang=m_in.cusJu>10;
			m_info.ju=(short)(m_in.cusJu%10);
		}
		if (n>=0){
			m_info.yinYang=n<12;
			// JU holds three ju per term starting from 冬至; n=0 with yuan 0 reads '1', which is
			// 阳遁一局.
			m_info.ju=(short)(JU.charAt(n*3+yuan)-'0');
		}
		// jieYuan is -1 when no yuan applies and term*3+yuan otherwise. With sel 7 and keJia 0,
		// the term part is 0, and Yuan() then prints no term name.
		m_info.jieYuan=(short)(yuan<0?-1:(n<0?0:n)*3+yuan);
	}

	//沿次序 ord 从 start 起（dir 为方向）排 1..n，返回各宫所得序数
	private static int[] Lay(int[] ord,int start,int dir){
		// Returns each palace's 1-based position along ord, and on the eight-palace ring a start
		// of 5 is lodged at 2. For example, Lay(NINE,3,1) gives r[3]=1 through r[9]=7, then r[1]=8
		// and r[2]=9. With dir -1 it gives r[3]=1, r[2]=2, r[1]=3 and r[9]=4.
		int[] r=new int[10];
		int s=Idx(ord,start==5 && ord.length==8?2:start);
		for (int j=0;j<ord.length;j++) r[ord[Mod(s+dir*j,ord.length)]]=j+1;
		return r;
	}

	//布地盘、天盘（九星）、人盘（八门）、神盘及暗干、地神
	private void Plates(){
		TShiJiaInfo f=m_info;
		int dir=f.yinYang?1:-1,i,h;
		int[] di=Lay(NINE,f.ju,dir);
		for (i=1;i<=9;i++){
			G(i).diYi=(byte)di[i];
			G(i).tianXing=G(i).ren=G(i).tianShen=G(i).tianYi=G(i).diShen=0;
		}
		f.zhongGan=(byte)di[5];
		// xun is the decade 0..5 of m_drv, and ling is the yi hiding its 甲 (戊 for xun 0). stem is
		// m_drv's stem, with 0 standing for 癸.
		int xun=Mod(m_drv-1,60)/10,ling=xun+1,stem=m_drv%10;
		f.xunHead=(short)(xun*10+1);
		// p0 is where ling sits on the earth plate, and t is where the stem's yi sits; a 甲 stem
		// uses ling itself. q walks from p0 one palace for each stem past the xun head, in the
		// direction of the dun.
		int p0=Idx(di,ling),t=Idx(di,stem==1?ling:YI_OF_GAN[stem]),q=p0;
		for (i=Mod(m_drv-1,10);i>0;i--) q=Wrap(q+dir);
		int pd=p0==5?2:p0,tz=t==5?2:t;
		if (m_fly){	//飞宫：按宫数飞布，无寄宫
			for (h=1;h<=9;h++){
				G(Wrap(t+dir*(h-p0))).tianXing=(byte)h;
				if (h!=5) G(Wrap(q+dir*(h-pd))).ren=(byte)h;
			}
			f.fu=(byte)p0;
		}else{		//转盘：九星、八门沿八宫旋转，天禽随天芮
			// In turning mode the centre lodges at 2 for both origins and targets. Stars and doors
			// then rotate by the ring offset between origin and target.
			q=q==5?2:q;
			for (h=0;h<8;h++){
				G(RING[Mod(h+Idx(RING,tz)-Idx(RING,pd),8)]).tianXing=(byte)RING[h];
				G(RING[Mod(h+Idx(RING,q)-Idx(RING,pd),8)]).ren=(byte)RING[h];
			}
			f.fu=(byte)pd;
			t=tz;
		}
		f.shi=(byte)pd;
		f.fuGong=(byte)t;
		f.shiGong=(byte)q;
		int[] ord=m_fly?FLY:RING,sh=Lay(ord,t,dir),ds=Lay(ord,p0,dir);
		int[] an=Lay(m_set.anGan==2?NINE:RING,q,dir);
		int a0=stem==1?ling:YI_OF_GAN[stem];
		for (i=1;i<=9;i++){
			TShiJiaGong g=G(i);
			if (g.tianXing>0) g.tianYi=(byte)di[g.tianXing];
			// Outside flying mode, the palace holding star 2 also carries the centre's earth-plate
			// yi, which Parts shows as +天禽.
			if (!m_fly && g.tianXing==2) g.tianYi_c=(byte)di[5];
			g.tianShen=(byte)sh[i];
			if (m_set.dishen) g.diShen=(byte)ds[i];
			if (m_set.anGan>0 && an[i]>0) g.anGan[0]=(byte)Wrap(a0+an[i]-1);
		}
		//伏吟、反吟
		int fu=0,fan=0;
		for (int p:RING){
			if (G(p).tianXing==p) fu++;
			if (G(p).tianXing==10-p) fan++;
		}
		// Only the eight ring palaces are counted. If all 8 stars sit on their home palace the
		// result is 1 (伏吟); if all sit on the opposite palace 10-p it is 2 (反吟).
		f.fanFu=(byte)(fu==8?1:(fan==8?2:0));
	}

	//旬空、马星、月将天门、地四户、天乙、年命
	private void Marks(){
		short[] gz=m_info.Gz;
		int xun=Mod(m_drv-1,60)/10,hb=gz[3]%12,n=Jn(m_jq),i;
		// For xun 0 (甲子) the void branches are indexes 11 and 0, which are 戌 and 亥. Each later xun
		// shifts them two branches back.
		G(ZHI_GONG[11-2*xun]).kongWang[0]=1;
		G(ZHI_GONG[(12-2*xun)%12]).kongWang[0]=1;
		G(ZHI_GONG[MA[hb%4]]).ma[0]=1;
		// m rounds the term index to an even number, down or up depending on iYueJiang, so
		// yueJiang changes every two terms. At 冬至, n=0 gives Mod(2,12)=2, which is 丑.
		int m=m_set.iYueJiang==0?n-n%2:n+n%2;
		m_info.yueJiang=(byte)Mod(2-m/2,12);
		G(ZHI_GONG[Mod(hb-m_info.yueJiang,12)]).tianMen[0]=1;
		int b=gz[m_set.iDiHu==0?1:(m_set.iDiHu==1?2:3)]%12;
		// Marks the palaces of branches b+1, b+4, b+7 and b+10 counted from the chosen pillar's
		// branch.
		for (i=1;i<12;i+=3) G(ZHI_GONG[(b+i)%12]).diHu[0]=1;
		int y=Mod(m_in.iShengNian-3,60);
		// A 甲 birth-year stem is replaced by the yi of its xun, in the same way as ling in Plates.
		m_nmYi=y%10==1?Mod(y-1,60)/10+1:YI_OF_GAN[y%10];
		int xing=m_set.tianyi==0?m_info.fu:6,sel=m_in.sel;
		if (m_set.tianyi==0 && (sel>=1 && sel<=3 || sel>=6 && sel<=7)){	//大值符：拆补时家盘的值符
			// Rebuilds the 拆补 hour-chart earth plate from the day pillar's yuan and finds where
			// the hour xun's yi lies, which gives the star used for 天乙. A centre result lodges at
			// 2 unless the chart is flying.
			int n0=Jn(m_jq),hp=Idx(Lay(NINE,JU.charAt(n0*3+Yuan(gz[2]))-'0',n0<12?1:-1),Mod(gz[3]-1,60)/10+1);
			xing=hp==5 && !m_fly?2:hp;
		}
		m_tYi=0;
		m_info.iXingNian=0;
		// Counting downward leaves m_tYi and iXingNian on the lowest matching palace, or 0 when
		// nothing matches.
		for (i=9;i>=1;i--){
			if (G(i).tianXing==xing) m_tYi=i;
			if (G(i).tianYi==m_nmYi || G(i).tianYi_c==m_nmYi) m_info.iXingNian=(short)i;
		}
	}

	//宫中格局及分值
	private void Patterns(int p){
		TGongInfo gi=m_ge[p];
		TShiJiaGong g=G(p);
		gi.geCount=0;
		gi.score=0;
		for (int s:new int[]{g.tianYi,g.tianYi_c}){
			if (s==0) continue;
			// A match compares the heaven yi times 10 plus the earth yi against GE_TD. For
			// example, heaven 8 over earth 1 gives 81, which is GE_TD[0], so pattern 0 is added.
			for (int k=0;k<GE_TD.length;k++) if (GE_TD[k]==s*10+g.diYi) AddGe(gi,k);
			if (MU[s]==p) AddGe(gi,12);
			if (JI_XING[s]==p) AddGe(gi,13);
		}
		if (g.ren>0){
			// A door's number equals its home palace, so WX[g.ren] is the door's element. Adding 2
			// gives the element that door controls, for example 木 0 controls 土 2.
			if ((WX[g.ren]+2)%5==WX[p]) AddGe(gi,11);
			if (g.ren==1 || g.ren==6 || g.ren==8) AddGe(gi,14);
			if (g.ren==2 || g.ren==3 || g.ren==7) AddGe(gi,15);
		}
		if (g.kongWang[0]>0) AddGe(gi,16);
		if (g.ma[0]>0) AddGe(gi,17);
	}

	private static void AddGe(TGongInfo gi,int k){
		gi.ge[gi.geCount++]=(short)k;
		// Patterns 0, 1 and 14 add 1, patterns 16 and 17 add nothing, and every other pattern
		// subtracts 1.
		gi.score+=(k<2 || k==14)?1:(k<16?-1:0);
	}

	/******************************
	 **文字
	 ******************************/
	private static String Str(char[] c){
		String s=new String(c);
		int i=s.indexOf(0);
		return (i<0?s:s.substring(0,i)).trim();
	}
	private static String Gz(int gz){ return ""+GAN.charAt(gz%10)+Global.Dizhi[gz%12]; }
	private static String Yi(int y){ return y>0?YI.substring(y-1,y):""; }
	private static String Date(short[] d){ return String.format("%d年%d月%d日%d时%d分",d[0],d[1],d[2],d[3],d[4]); }
	private String Shen(int s){
		if (s==0) return "";
		if (m_set.shen==1 && (s==5 || s==6)) return s==5?"勾陈":"朱雀";
		return SHEN.substring(s*2-2,s*2);
	}
	private static String Xing(int x){ return x>0?"天"+XING.charAt(x-1):""; }
	private static String Men(int m){ return m>0?MEN.charAt(m-1)+"门":""; }
	private static String Gong(int p){ return GONG.substring(p*3-3,p*3); }
	private static String Nm(String s){ return s.length()>0?s:"—"; }
	private String Ju(){ return (m_info.yinYang?"阳遁":"阴遁")+m_yi.NumToHz(m_info.ju)+"局"; }
	private String Yuan(){
		int jy=m_info.jieYuan;
		if (jy<0) return "";
		// jy/3 selects the two-character term name in JQ, and jy%3 picks 上, 中 or 下.
		return (m_in.sel==7 && m_set.keJia==0?"":JQ.substring(jy/3*2,jy/3*2+2))+"上中下".charAt(jy%3)+"元"+(m_run?"（闰）":"");
	}

	//宫中各项：神 星 门 天/地
	private String[] Parts(int p){
		TShiJiaGong g=G(p);
		boolean q=g.tianYi_c>0;
		return new String[]{Shen(g.tianShen),Xing(g.tianXing)+(q?"+天禽":""),Men(g.ren),Yi(g.tianYi)+(q?"+"+Yi(g.tianYi_c):""),Yi(g.diYi)};
	}

	//宫中标记
	private String Marks(int p){
		TShiJiaGong g=G(p);
		String s="";
		if (g.anGan[0]>0) s+=" 暗干"+Yi(g.anGan[0]);
		if (g.diShen>0) s+=" 地神"+Shen(g.diShen);
		if (g.kongWang[0]>0) s+=" 空";
		if (g.ma[0]>0) s+=" 马";
		if (g.tianMen[0]>0) s+=" 天门";
		if (g.diHu[0]>0) s+=" 地户";
		if (m_tYi==p) s+=" 天乙";
		if (m_info.iXingNian==p) s+=" 年命";
		return s;
	}

	private String Style(){
		String s=m_in.sel==100?"手工定局":STYLE[m_in.sel];
		s+="　"+(m_fly?"飞宫":"转盘");
		if (m_in.sel==0 || m_in.sel==4) s+="　"+FA[m_set.ju];
		return s;
	}

	private String Head(){
		TShiJiaInfo f=m_info;
		// xunHead/10 is the xun, so Yi(xun+1) is its hidden yi. For example, xunHead 11 gives 甲戌
		// and Yi(2), which is 己.
		return "旬首：甲"+Global.Dizhi[f.xunHead%12]+Yi(f.xunHead/10+1)+"　值符："+Xing(f.fu)+"落"+Gong(f.fuGong)
				+"　值使："+Men(f.shi)+"落"+Gong(f.shiGong)+"\n";
	}

	public String GetDecStr(){
		TShiJiaInfo f=m_info;
		short[] gz=f.Gz;
		StringBuilder s=new StringBuilder();
		s.append("姓名：").append(Str(m_in.name)).append("　占事：").append(Str(m_in.event)).append("\n类别：")
				.append(Str(m_in.className)).append("　地点：").append(Str(m_in.diname)).append('\n');
		s.append("输入：").append(m_in.nlorgl?"农历"+Date(m_in.date).replace("年",m_in.nlrun?"年闰":"年"):"公历"+Date(m_in.date)).append('\n');
		s.append("公历：").append(Date(m_gDate)).append("\n用时：").append(Date(m_uDate)).append("（")
				.append(TIME[m_set.iDate]).append("）\n");
		s.append("农历：").append(Gz(gz[0])).append("年").append(m_nlRun?"闰":"").append(YUE.charAt(m_nl[1]-1))
				.append("月").append(m_nl[2]<=10?"初":"").append(m_yi.NumToHz(m_nl[2])).append("日\n");
		s.append("四柱：").append(Gz(gz[0])).append("年 ").append(Gz(gz[1])).append("月 ").append(Gz(gz[2]))
				.append("日 ").append(Gz(gz[3])).append("时");
		if (m_in.sel==6 || m_in.sel==7) s.append(" ").append(Gz(gz[4])).append("刻");
		s.append("\n节气：").append(JQ.substring(Jn(m_jq)*2,Jn(m_jq)*2+2)).append(m_info.jieYuan<0?"":"　"+Yuan()).append('\n');
		s.append("局数：").append(Ju()).append("　").append(Style()).append('\n').append(Head());
		int xun=f.xunHead/10;
		s.append("旬空：").append(Global.Dizhi[11-2*xun]).append(Global.Dizhi[(12-2*xun)%12]).append("　马星：")
				.append(Global.Dizhi[MA[gz[3]%12%4]]).append("　月将：").append(Global.Dizhi[f.yueJiang]).append('\n');
		s.append("天乙：").append(m_tYi>0?Xing(G(m_tYi).tianXing)+"落"+Gong(m_tYi):"").append("　年命：")
				.append(Yi(m_nmYi)).append(f.iXingNian>0?"落"+Gong(f.iXingNian):"").append('\n');
		for (int p=1;p<=9;p++){
			String[] a=Parts(p);
			s.append(Gong(p)).append("：").append(Nm(a[0])).append(' ').append(Nm(a[1])).append(' ').append(Nm(a[2]))
					.append(' ').append(Nm(a[3])).append('/').append(a[4]).append(Marks(p)).append('\n');
		}
		return s.toString();
	}

	//五行生克
	private static String ShengKe(String a,int x,String b,int y){
		if (x==y) return a+"与"+b+"比和";
		// With 木火土金水 numbered 0..4, x+1 is what x generates and x+2 is what it controls. For
		// example, 木 0 against 土 2 gives 值符宫克值使宫.
		if ((x+1)%5==y) return a+"生"+b;
		if ((y+1)%5==x) return b+"生"+a;
		return (x+2)%5==y?a+"克"+b:b+"克"+a;
	}

	public String GetPanDec(){
		TShiJiaInfo f=m_info;
		int best=0,worst=0;
		for (int p=1;p<=9;p++){
			if (G(p).tianXing==0) continue;
			if (best==0 || m_ge[p].score>m_ge[best].score) best=p;
			if (worst==0 || m_ge[p].score<m_ge[worst].score) worst=p;
		}
		String s="【综合分析】\n"+Ju()+"　"+Style()+"\n"+Head();
		s+="盘象："+(f.fanFu==1?"伏吟（九星都在本宫）":f.fanFu==2?"反吟（九星都在对宫）":"无伏吟、反吟")+"\n";
		s+="值符宫属"+WXN.charAt(WX[f.fuGong])+"，值使宫属"+WXN.charAt(WX[f.shiGong])+"："
				+ShengKe("值符宫",WX[f.fuGong],"值使宫",WX[f.shiGong])+"\n";
		s+="最吉："+Gong(best)+"（"+m_ge[best].score+"分）　最凶："+Gong(worst)+"（"+m_ge[worst].score+"分）\n";
		s+="年命："+Yi(m_nmYi)+(f.iXingNian>0?"落"+Gong(f.iXingNian)+"（"+m_ge[f.iXingNian].score+"分）":"不在天盘")+"\n";
		return s;
	}

	public String JieBaGong(int p){
		if (p<1 || p>9) return "";
		String[] a=Parts(p);
		TGongInfo gi=m_ge[p];
		String s="【"+Gong(p)+"】\n八神："+Nm(a[0])+"　九星："+Nm(a[1])+"　八门："+Nm(a[2])+"\n天盘："+Nm(a[3])
				+"　地盘："+a[4]+"\n";
		String m=Marks(p).trim();
		if (m.length()>0) s+="标记："+m+"\n";
		String ge="";
		for (int i=0;i<gi.geCount;i++){
			int k=gi.ge[i];
			ge+=(i>0?"、":"")+GE[k]+(k<2 || k==14?"（吉）":(k<16?"（凶）":""));
		}
		return s+"格局："+(ge.length()>0?ge:"无")+"\n分值："+gi.score+"\n";
	}

	public void GetGongDate(short[] date5){
		System.arraycopy(m_gDate,0,date5,0,5);
	}

	public int GetQiMenSel(){
		return m_in.sel&0xff;
	}

	/******************************
	 **绘图
	 ******************************/
	//日期框高度
	private int DateHei(int w){
		// For example, font 30 at width 480 gives min(30,21.8)*3.75+6, which truncates to 87
		// pixels. DrawPan and ClickJieBaGong share this value, so taps line up with the drawn
		// grid.
		return (int)(Math.min(m_fontSize,w/22f)*3.75f+6);
	}

	//文字：超宽时缩小
	private static void Txt(Canvas c,Paint p,String s,float x,float y,float size,float wid,int color,boolean right){
		p.setTextSize(size);
		float w=p.measureText(s);
		// Text wider than wid is shrunk in proportion; 120 pixels of text in a width of 100 is
		// drawn at 100/120 of the size.
		if (w>wid) p.setTextSize(size*wid/w);
		p.setColor(color);
		p.setTextAlign(right?Paint.Align.RIGHT:Paint.Align.LEFT);
		c.drawText(s,x,y,p);
	}

	private void DrawPan(int w,int h){
		// The bitmap leaves room for the navigation bar plus 3 pixels, and neither side drops
		// below 60.
		int bh=Math.max(h-Global.MyMenuHei-3,60),i;
		w=Math.max(w,60);
		if (m_scBitmap==null || m_scBitmap.getWidth()!=w || m_scBitmap.getHeight()!=bh)
			m_scBitmap=Bitmap.createBitmap(w,bh,Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(m_scBitmap);
		Paint p=new Paint();
		p.setAntiAlias(true);
		c.drawColor(Global.BkColor);
		int top=DateHei(w);
		float ds=(top-6)/3.75f;
		g_rcDate.set(0,0,w,top);
		short[] gz=m_info.Gz,d=m_uDate;
		String[] t={String.format("%d年%d月%d日 %02d:%02d %s",d[0],d[1],d[2],d[3],d[4],TIME[m_set.iDate]),
				Gz(gz[0])+"年 "+Gz(gz[1])+"月 "+Gz(gz[2])+"日 "+Gz(gz[3])+"时"+(m_in.sel==6 || m_in.sel==7?" "+Gz(gz[4])+"刻":""),
				Ju()+" "+Yuan()+" "+Style()};
		for (i=0;i<3;i++) Txt(c,p,t[i],6,3+ds*(i+1)*1.2f,ds,w-12,i==2?Color.rgb(160,0,0):Color.BLACK,false);
		// Each cell holds four text rows spaced ch/4 apart. The font size is the smallest of the
		// setting, ch/4.8 and cw/5.5.
		float cw=w/3f,ch=(bh-top)/3f,fs=Math.min(Math.min(m_fontSize,ch/4.8f),cw/5.5f);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.BLACK);
		c.drawRect(1,1,w-1,top-1,p);
		for (i=0;i<9;i++) c.drawRect(i%3*cw,top+i/3*ch,i%3*cw+cw,top+i/3*ch+ch,p);
		p.setStyle(Paint.Style.FILL);
		for (i=0;i<9;i++){
			int g=PAN[i];
			String[] a=Parts(g);
			TShiJiaGong gg=G(g);
			float x=i%3*cw+4,r=x+cw-8,st=ch/4,y=top+i/3*ch+st/2+fs*0.36f,wd=cw/2-6;
			String mk=(gg.kongWang[0]>0?"空":"")+(gg.ma[0]>0?"马":"");
			Txt(c,p,a[0],x,y,fs,wd,Color.rgb(0,0,160),false);
			Txt(c,p,mk,r,y,fs,wd,Color.rgb(128,0,128),true);
			Txt(c,p,a[1].replace("+天",""),x,y+st,fs,wd,Color.rgb(0,100,0),false);
			Txt(c,p,a[3].replace("+",""),r,y+st,fs,wd,Color.BLACK,true);
			Txt(c,p,a[2],x,y+st*2,fs,wd,Color.rgb(170,0,0),false);
			if (m_set.bTianDi) Txt(c,p,a[4],r,y+st*2,fs,wd,Color.rgb(110,70,0),true);
			if (gg.anGan[0]>0) Txt(c,p,"暗"+Yi(gg.anGan[0]),x,y+st*3,fs,wd,Color.rgb(128,0,128),false);
			if (gg.diShen>0) Txt(c,p,Shen(gg.diShen),r,y+st*3,fs,wd,Color.rgb(0,90,130),true);
		}
	}

	/**
	 * Needs the m_scBitmap created by an earlier DrawPan. The size test repeats DrawPan's
	 * formulas, so an unchanged view never rebuilds the bitmap.
	 */
	public void Draw_CallFunction(Canvas canvas,Paint paint,int w,int h){
		//盘面在 QiMenRun 时已画好，视图大小或导航栏高度改变时才重画
		if (m_scBitmap.getWidth()!=Math.max(w,60) || m_scBitmap.getHeight()!=Math.max(h-Global.MyMenuHei-3,60)) DrawPan(w,h);
		canvas.drawBitmap(m_scBitmap,0,Global.MyMenuHei+3,null);
	}

	//点击宫位：返回该宫分析
	public String ClickJieBaGong(float x,float y,int w,int h,boolean[] show){
		int top=DateHei(w),bh=h-Global.MyMenuHei-3;
		float by=y-Global.MyMenuHei-3;
		show[0]=false;
		if (x<0 || x>=w || by<top || by>=bh) return "";
		// Row and column are capped at 2 to absorb edge rounding. At width 480, x=400 falls in
		// column 2, which in row 0 is PAN[2] (坤二宫).
		int g=PAN[Math.min((int)((by-top)/((bh-top)/3f)),2)*3+Math.min((int)(x/(w/3f)),2)];
		if (g==5) return "";
		show[0]=true;
		return JieBaGong(g);
	}
}
