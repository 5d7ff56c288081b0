/*
 * Holds five stem-branch values, scalar settings and nine TShiJiaGong palace records created in
 * the constructor, with a method that partly resets them.
 */
package My.MelteNex.QiMenYi;

class TShiJiaInfo{
	short[] Gz; //干支
	short jieYuan, iXingNian; //节元, 判断星年的变量
	short ju, wuXing; //局, 五行
	short xunHead; //旬首
	boolean yinYang; //阴阳
	byte fuGong, shiGong; //符宫, 时宫
	byte yueJiang,shi; //月将
	byte fu,fanFu; //符
	byte zhongGan;
	TShiJiaGong[] gong;
	public TShiJiaInfo(){
		Gz=new short[5];
		gong=new TShiJiaGong[9];
		for (byte i=0;i<9;i++) gong[i]=new TShiJiaGong();
	}
	/**
	 * Resets only fanFu, zhongGan and jieYuan (set to -1), plus each palace's pairs and its _c
	 * fields. Gz, ju and the other palace bytes keep their previous values.
	 */
	public void ClearData(){
		byte i;
		fanFu=0;
		zhongGan=0;
		jieYuan=-1;
		for (i=0;i<9;i++){
			gong[i].kongWang[0]=0;gong[i].kongWang[1]=0;
			gong[i].ma[0]=0;gong[i].ma[1]=0;
			gong[i].anGan[0]=0;gong[i].anGan[1]=0;
			gong[i].tianMen[0]=0;gong[i].tianMen[1]=0;
			gong[i].diHu[0]=0;gong[i].diHu[1]=0;
			gong[i].tianYi_c=0;gong[i].diYi_c=0;
			gong[i].anGan_c[0]=0;gong[i].anGan_c[1]=0;
			gong[i].ren_c=0;
		}
	}
}
