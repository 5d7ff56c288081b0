/*
 * Runs the app's main screen. MyInit reads stored settings and checks registration at start. The
 * shared TQiMenInput m_qmin is fed to the MQiMenEx engine, and the returned text is shown in
 * m_txtShow while m_view redraws. Saved cases go through m_openData, and the free comment text
 * travels through the private file PingYu.txt: it is reset to a prompt after a manual board and
 * filled when a saved case is opened. m_panFlag gates saving and exporting and is true only after
 * QiMenRun succeeds. Province, city and advanced settings are read in MyInit and written back in
 * onDestroy.
 */
package My.MelteNex.QiMenYi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

public class main extends Activity implements View.OnClickListener {
	//宏定义
	public static final int Ret_Pai=100;			//手工排盘返回值
	public static final int Ret_PaiData=101;	//已存排盘数据返回值
	public static final int Ret_Sel_Export = 200;//选择导出的内容返回
	public static final int Ret_PassWord_Ok = 801;//密码对
	public static final int Ret_PassWord_Error = 802;//密码错
	public static final int Ret_ClearFile=810;	//清空所有案例返回值
	public static final int Ret_RegOk=104;				//注册完成返回值
	public static final int Ret_AutoDec=105;			//自动解盘成功返回值
	
	/**
	 * Empty unless istore is 0 and external storage is mounted; otherwise a full path ending in
	 * '/', which ExportFile appends folder names to.
	 */
	public static String g_sdPath;					//sd卡路径，供导出文本与图形文件使用
	/**
	 * Cleared before each run and set only when QiMenRun succeeds; the save and export menus check
	 * it first.
	 */
	public static boolean m_panFlag=false;	//是否已排盘标志
	public static MQiMenEx m_qiMen;			//排盘引擎类对象
	public static TQiMenInput m_qmin=new TQiMenInput();		//排盘输入结构
	public static TTextEdit m_text=new TTextEdit();				//存放评语结构
	public static MDataBase m_openData=new MDataBase();		//数据库打开使用对象
	public static int m_iClass=0;						//主页选择的是哪一派
	public static int m_iExport;							//导出哪些内容
	public static int m_selMingId=-1;				//在打开文件中选定的是哪个名字，用以指示命的评语数据
	public static int m_selItem=0;						//在自动解盘里选择的项目
	public static View layoutMain;						//主界面布局
	public static CSoftReg m_chkSoft;					//软件注册检查对象
	public static boolean m_regFlag=false;				//是否已注册
	/**
	 * Time of the last back press; onKeyDown exits only if the next press comes within 3000 ms.
	 */
	private long mExitTime=0;					//判断是否已连续点{返回键---两次内退出软件}
	//公用变量，用来说明何种提示
	public static String m_hintInfo="";						//提示信息			
	
	public static TextView m_txtShow;				//显示断语
	/**
	 * Reused both to receive a case read from m_openData and to build one for AddData.
	 */
	private TDataStruct m_data=new TDataStruct();
	private Button m_btoPan;							//选择哪种盘排列的按钮
	private Button m_btoExplain;		//更多分析按钮
	private Button m_btoCopy;			//复制断语字符串
	private QiMenPic m_view; //绘图主类

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater=getLayoutInflater();
		layoutMain=inflater.inflate(R.layout.main,null);
		setContentView(layoutMain);
						
		//按钮
		m_btoPan=(Button)findViewById(R.id.BtoRetTu);
		m_btoPan.setText("盘式 ");
		m_btoPan.setOnClickListener(this);
		m_btoExplain=(Button)findViewById(R.id.BtoOtherExplain);
		m_btoExplain.setText("更多分析 ");
		m_btoExplain.setOnClickListener(this);
				
		m_txtShow=(TextView)findViewById(R.id.TxtShowDecText);
		m_txtShow.setText("");
		m_btoCopy=(Button)findViewById(R.id.BtoCopyMain);
		m_btoCopy.setOnClickListener(this);
		UiSetTextSize();
		
		m_view=new QiMenPic(this);
		// The drawing view becomes the shown content; the buttons and text view found above stay
		// held in fields with their listeners.
		setContentView(m_view);
		// MyInit creates m_qiMen and m_chkSoft, which onActivityResult, PaiData and the menu
		// handlers call later.
		MyInit();
	}
	//初始化函数
	private void MyInit(){
		Date now=new Date();
		SharedPreferences readDat = getSharedPreferences("xa_qimen", MODE_PRIVATE);
		m_qiMen=new MQiMenEx(this);
		m_text.isText=0;//无评语
		//对导出文本的sd卡路径赋值。优先显示istore=0，再才是私有内存。
		int iStore=readDat.getInt("istore", 0);
		// Set to 1 only when the MelteNex folder on external storage already exists or was just
		// created.
		int iSd=0;
		g_sdPath="";
		if (iStore==0){
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				//获取 sd卡 路径
				g_sdPath = Environment.getExternalStorageDirectory().getPath()+"/";
				//检查并建目录
				String str=Environment.getExternalStorageDirectory().getPath()+"/MelteNex/";
				File destFile = new File(str);
				if (destFile.exists()==false){			
					if (destFile.mkdirs()) iSd=1;
				}else iSd=1;
			}
		}
					
		//用户私有内存存储	
		String path;
		// Case data goes to the app's private files dir unless MelteNex/ on the SD card exists or
		// was just made.
		if (iSd==0){
			path=getFilesDir().getAbsolutePath()+"/";
		}else{
			path =Environment.getExternalStorageDirectory().getPath()+"/MelteNex/";
		}
		m_openData.Create(path,(byte)0);
		
		//給出導出文件夾
		if (g_sdPath.length()<2){ 
			Toast.makeText(this, "没有sd卡，无法导出断语、盘式！", Toast.LENGTH_LONG).show(); 
		}else{
			boolean isExists=false;
			String str=g_sdPath+"MelteNex_Export";	
			File destFile = new File(str);
			if (destFile.exists()==false){			
				if (destFile.mkdirs()) isExists=true;
			}else  isExists=true;
			if (isExists==false) Toast.makeText(this, "导出文件夹不存在或建立失败，请检查 sd卡!", Toast.LENGTH_LONG).show(); 
		}
					
		m_qmin.sel=0;						//默认为0
		// Date's deprecated getters give the year minus 1900 and a zero-based month, hence the
		// +1900 and +1.
		m_qmin.date[0]=(short)(1900+now.getYear());	
		m_qmin.date[1]=(short)(now.getMonth()+1);	
		m_qmin.date[2]=(short)now.getDate();	
		m_qmin.date[3]=(short)now.getHours();	
		m_qmin.date[4]=(short)now.getMinutes();	
		m_qmin.nlorgl=false;
		m_qmin.nlrun=false;
		//读取保存的参数
		m_qmin.sheng=(short)readDat.getInt("sheng", 0);		//默认读取省
		m_qmin.shi=(short)readDat.getInt("shi", 0);				//默认读取市	
		m_qmin.iSet=readDat.getInt("iPanSet", 0);				//默认读取高级设置
		m_qmin.jingdu=120.0f;			//默认北京时间
		m_qmin.weidu=30.0f;
		String inStr="某人";
		// getChars copies into a fixed-size char array and throws if the text is longer than that
		// array.
		inStr.getChars(0, inStr.length(), m_qmin.name,0);	//姓名
		inStr="未知地";
		inStr.getChars(0, inStr.length(), m_qmin.diname,0);	//地址名称
		inStr="关心的事情";
		inStr.getChars(0, inStr.length(), m_qmin.event,0);	//占事
		m_qmin.iShengNian=1978;
		//软件注册
		m_regFlag=false;	
		m_chkSoft=new CSoftReg(this);
		String filePath=this.getFilesDir().getAbsolutePath()+"/";
		String fileRegdat=filePath+"reg.dat";
		//创建
		m_chkSoft.Create(fileRegdat);
		// An empty serial only warns; the three checks below still run.
		if (m_chkSoft.Fsoftsn.length()==0){
			Toast.makeText(this, "无法取得软件系列号,软件无法使用!", Toast.LENGTH_LONG).show(); 
		}
		//检查
		if (m_chkSoft.ChkNumA()==true && m_chkSoft.ChkNumB()==true && m_chkSoft.ChkNumC()==true){
			setTitle("玄奥奇门遁甲2.6");
			m_regFlag=true;
		}else{
			setTitle("玄奥奇门遁甲2.6未注册！");
			Toast.makeText(this, getResources().getString(R.string.Id_StartInfo), Toast.LENGTH_LONG).show(); 
		}
		
	}
	
	/******************************
 **导出文件主函数
******************************/
	private void ExportFile(){
		int i=1;
		boolean saveText=false,savePng=false;
		// m_iExport is a bit mask set by the export dialog: bit 0 selects the text, bit 1 the PNG,
		// so 3 saves both.
		if ((m_iExport&1)==1) saveText=true;
		if (((m_iExport>>1)&1)==1) savePng=true;
		//获得路径，供后面调用
		String str=g_sdPath+"MelteNex_Export"+"/";
		//找出需要导出的盘图文前缀名，前缀名为名字加后缀
		String txtName;
		// Tries name_1.txt, name_2.txt and so on, stopping at the first name with no existing
		// file, so an earlier export is not written over.
		do{		
			String fname=new String(m_qmin.name).trim()+String.format("_%d.txt",i);i++;
			txtName=str+fname;
			File destFile = new File(txtName);
			if (destFile.exists()==false)  break;
		}while(true);
	
		int j=1;
		String pngName;
		// PNG numbering runs separately, so the text and image of one export can get different
		// indexes.
		do{		
			String fname=new String(m_qmin.name).trim()+String.format("_%d.png",j);j++;
			pngName=str+fname;
			File destFile = new File(pngName);
			if (destFile.exists()==false)  break;
		}while(true);
		int isOk=0;
		if (saveText==true){
			// Line breaks become CRLF in the exported text.
			if (saveFile(m_txtShow.getText().toString().replace("\n", "\r\n"),txtName)==true) isOk++;
			else txtName="";
		}else txtName="";
		if (savePng==true){
			if (saveMyBitmap(m_qiMen.m_scBitmap,pngName)==true) isOk++;
			else pngName="";
		}else pngName="";
		
		String str1;
		// One success is enough for this message. An unselected or unsaved file's name is "", which
		// leaves a blank line.
		if (isOk>0) str1=pngName+"\n"+txtName+"\n"+"以上文件已经成功保存";
		else str1="文本或图片文件保存失败！";
		Toast.makeText(this, str1,Toast.LENGTH_LONG).show(); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int selId;
		// Each case handles the Ret_ code its child activity sets as its result.
		switch(resultCode){
		case Ret_Pai: 		//手工排盘返回 100
			Bundle bundle=data.getExtras();
			m_iClass=bundle.getInt("className");
			// Without registration the year is forced to 1999 before calculating, and the
			// manual-layout mode sel 100 is refused outright.
			if (m_chkSoft.ChkNumA()==false || m_chkSoft.ChkNumB()==false || m_chkSoft.ChkNumC()==false){
				m_qmin.date[0]=1999;
				if (m_qmin.sel==100){
					Toast.makeText(this, "未注册，不能用“手工定局”起课！", Toast.LENGTH_LONG).show();
					break;
				}
			}
			// Cleared first so a failed run leaves saving and exporting disabled.
			m_panFlag=false;		
			if (m_qiMen.QiMenRun(m_qmin)==false){		
				Toast.makeText(this,m_qiMen.G_errmsg,Toast.LENGTH_LONG).show();
			}else{
				m_panFlag=true;
				m_txtShow.setText(m_qiMen.GetDecStr());
				m_view.invalidate();
				m_text.isText=0;		//无评语
				m_selMingId=-1;			//退出手工排盘就设置为不选中已保存的。
				//清空 评语 PingYu.txt
				try{
					// A manual board starts with a comment file holding only the prompt; a write
					// failure is ignored.
					FileOutputStream out=openFileOutput("PingYu.txt",Context.MODE_PRIVATE);
					String str="写上你的评语：";
					out.write(str.getBytes());
					out.flush();
					out.close();				
				}catch(Exception ex){}
			}
			break;
		case Ret_PaiData: //已存排盘案例返回
			// Loads the case with that id into m_data; PaiData then copies it into m_qmin and
			// recalculates.
			selId=data.getIntExtra("selId", 0); //取出所选案例的id
			m_openData.ReadData(selId, m_data);	//读取所选案例数据
			m_selMingId=selId;							//某个已存排盘数据选入
			PaiData(m_data);
			break;
		case Ret_Sel_Export:	//导出返回值
			ExportFile();
			break;
		case Ret_ClearFile: //退出程序
			finish();
			break;
		case Ret_RegOk:
			m_regFlag=data.getBooleanExtra("reg", false);
			if (m_regFlag) setTitle("玄奥奇门遁甲2.6");
			break;
		case Ret_AutoDec:
			m_selItem=data.getIntExtra("selItem", 0); 
			break;
		}
	}
	//onClick
	public void onClick(View view) {
		// Three separate checks; only the one matching the clicked view acts.
		if(view==m_btoPan){				//盘式按钮按下 
			setContentView(m_view);	
		}
		if(view== m_btoExplain){		//更多分析按钮按下
			if (m_panFlag==true){
				//更多分析
				Intent intent = new Intent(this,ShowDecDlg.class);	
				intent.putExtra("selItem", m_selItem);
				this.startActivityForResult(intent,Ret_AutoDec);
			}else Toast.makeText(this,"请先排一个正确的奇门盘！",Toast.LENGTH_SHORT).show();
		}
		if(view==m_btoCopy){		//复制按钮按下
			ClipboardManager cmb=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);  
		        cmb.setText(m_txtShow.getText().toString());
		        Toast.makeText(this, "复制完成！", Toast.LENGTH_LONG).show(); 
	    }
	}
	//创建菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1, 2, 3, 4, 7 and 8 are the cases handled in onOptionsItemSelected.
		menu.add(0,1,1,"退出");
		menu.add(0,2,2,"设置");
		menu.add(0,3,3,"保存案例");
		menu.add(0,4,4,"导出");
		menu.add(0,7,7,"注册");
		menu.add(0,8,8,"帮助");
		return super.onCreateOptionsMenu(menu);
	}
	//菜单事件
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch(item.getItemId()){
		case 1:
			this.finish();
			break;
		case 2:
			Intent intent2=new Intent(this,SetDlg.class);	
			startActivity(intent2);
			m_view.invalidate();
			break;
		case 3:
			// Saving needs a successful board and isText 0. After a saved case is opened isText is
			// 1, so that case can't be saved again until a manual board resets it.
			if (m_panFlag==true && m_text.isText==0){
				m_data.nlorgl=m_qmin.nlorgl;
				m_data.nlrun=m_qmin.nlrun;
				// The copy lengths 5, 6, 7, 31 and 21 match the bounds PaiData uses when loading
				// these fields back.
				System.arraycopy(m_qmin.date, 0, m_data.date, 0, 5);
				System.arraycopy(m_qmin.name, 0, m_data.name, 0, 6);
				System.arraycopy(m_qmin.className, 0, m_data.className, 0, 7);
				System.arraycopy(m_qmin.diname, 0, m_data.diname, 0, 31);
				System.arraycopy(m_qmin.event, 0, m_data.event, 0, 21);
				//读取评语文本
				final byte[] buffer=new byte[1510];
				try{
					FileInputStream inStream=openFileInput("PingYu.txt");
					inStream.read(buffer);
					inStream.close();
					String mess=new String(buffer).trim();
					mess.getChars(0, mess.length(), m_data.tagText, 0);
				}
				catch(Exception e){
					e.printStackTrace();
				}
				m_data.sheng=m_qmin.sheng;
				m_data.shi=m_qmin.shi;
				m_data.jingdu=m_qmin.jingdu;
				m_data.weidu=m_qmin.weidu;
				m_data.tagL1=m_qmin.sel;
				// sel goes in the low byte and cusJu in the next one. For sel 2 and cusJu 5, tagL1
				// is 2 | 1280 = 1282, which PaiData splits back into 2 and 5.
				m_data.tagL1|=((m_qmin.cusJu)<<8);
				m_data.tagL2=m_qmin.iSet;
				m_data.iShengNian=m_qmin.iShengNian;
				// A negative result from AddData is treated as failure.
				if (m_openData.AddData(m_data)>=0) Toast.makeText(this,"保存成功！",Toast.LENGTH_SHORT).show();
				else Toast.makeText(this,"保存失败！",Toast.LENGTH_LONG).show();
			}else Toast.makeText(this,"请先点“新建”排一个正确的奇门盘才能保存！",Toast.LENGTH_LONG).show();
			break;
		case 4:				//导出内容
			if (m_panFlag==true && m_qiMen!=null ){
				Intent intent=new Intent(this,SelExportDlg.class);		
				this.startActivityForResult(intent,Ret_Sel_Export);
			}else Toast.makeText(this,"请先排一个正确的盘，才能导出！",Toast.LENGTH_LONG).show();
			break;
		case 7:	//注册
			Intent intent = new Intent(this,SoftRegDlg.class);		
			intent.putExtra("reg", m_regFlag);
			this.startActivityForResult(intent,Ret_RegOk);
			break;
		case 8:	//帮助
			Intent intent1 = new Intent(this,SoftHelpDlg.class);		
			startActivity(intent1);
			break;
		}
		return true;
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		m_panFlag=false;
		// Stores the values MyInit reads back on the next start.
		SharedPreferences.Editor editor=this.getSharedPreferences("xa_qimen",MODE_PRIVATE).edit();
		editor.putInt("sheng", m_qmin.sheng);//存储省数据
		editor.putInt("shi", m_qmin.shi);//存储市
		editor.putInt("iPanSet", m_qmin.iSet);//存储高级设置 
		editor.commit();
	}
	
	/******************************
 **返回键捕获
******************************/
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// A first press, or one more than 3000 ms after the last, only shows a hint and
			// records the time; a press within 3000 ms finishes the activity.
			if((System.currentTimeMillis()-mExitTime)>3000){
				Toast.makeText(this,"再按一次返回键退出", Toast.LENGTH_SHORT).show();
				mExitTime=System.currentTimeMillis();
			}else{
				finish();
			}
			// Returning true consumes the key, so the default back action never runs here.
			return true;//不进行父类的返回操作
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/******************************
 **存储一个排盘数据结构
******************************/			
	private void PaiData(TDataStruct data){
		//排盘实际过程在这里
		m_qmin.nlorgl=data.nlorgl;
		m_qmin.nlrun=data.nlrun;
		// One loop up to 31 copies each fixed-size field up to its own length: 31 for the place,
		// 21 for the event, 7 for the class name, 6 for the name and 5 for the date parts.
		for (int i=0; i<31;i++){
			m_qmin.diname[i]=data.diname[i];
			if (i<21) m_qmin.event[i]=data.event[i];
			if (i<7) m_qmin.className[i]=data.className[i];
			if (i<6) m_qmin.name[i]=data.name[i];
			if (i<5) m_qmin.date[i]=data.date[i];
		}
		m_qmin.sheng=data.sheng;
		m_qmin.shi=data.shi;
		m_qmin.jingdu=data.jingdu;
		m_qmin.weidu=data.weidu;
		int iVal;
		iVal=data.tagL1;
		m_qmin.sel=(byte)(iVal&0xff);	//盘用哪个派
		m_qmin.cusJu=(byte)((iVal>>8)&0xff);	//自定义几局
		m_qmin.iSet=data.tagL2;	//高级设置
		//将评语文本存入文件中
		String str=String.valueOf(data.tagText).trim();
		// isText 1 marks a loaded comment and blocks the save menu until a manual board sets it
		// back to 0.
		m_text.isText=1;								//有评语
		//选中已保存案例后，会将评语文本存入“PingYu.txt”文件中。但退出后会给下面的手动打入命数时，进行清空。
		try{//存如文件
			FileOutputStream out=openFileOutput("PingYu.txt",Context.MODE_PRIVATE);
			out.write(str.getBytes());
			out.flush();
			out.close();
		}catch(Exception ex){}		
		//根据注册情况显示
		if (m_chkSoft.ChkNumA()==false || m_chkSoft.ChkNumB()==false || m_chkSoft.ChkNumC()==false){
			m_qmin.date[0]=1999;
			if (m_qmin.sel==100){
				Toast.makeText(this, "未注册，不能用“手工定局”起课！", Toast.LENGTH_LONG).show();
				return;
			}
		}
		m_panFlag=false;		
		if (m_qiMen.QiMenRun(m_qmin)==false){		
			Toast.makeText(this,m_qiMen.G_errmsg,Toast.LENGTH_LONG).show();
		}else{
			m_panFlag=true;
			m_txtShow.setText(m_qiMen.GetDecStr());	
			m_view.invalidate();
		}
	}
	
	private void UiSetTextSize(){
		SharedPreferences readDat=this.getSharedPreferences("xa_qimen",MODE_PRIVATE);
		// 5 is the default and leaves the sizes from the layout unchanged.
		int textSize=readDat.getInt("uisize", 5);
		if (textSize!=5){
			m_btoPan.setTextSize(textSize);
			m_btoExplain.setTextSize(textSize);
			m_txtShow.setTextSize(textSize);
			m_btoCopy.setTextSize(textSize);
		}
	}
	
	/******************************
 **  保存位图为PNG文件
******************************/
	public boolean saveMyBitmap(Bitmap mybit, String bitName)  {  
		// Returns false without writing if the file cannot be opened. Later, compress, flush or
		// close errors turn the result false. PNG is lossless, so compress ignores the 70.
		FileOutputStream fOut = null;  
		boolean isOk=true;
		//建立新文件对象
		File f = new File(bitName);  //文件名
		try {  
			//建立文件输出流对象
			fOut = new FileOutputStream(f);  
		
		}catch (Exception e) {  
			isOk=false;
		}   
		//文件无法建立时直接返回失败
		if (fOut==null) return false;

		//将位图以PNG格式，质量为70%写入文件流
		if (!mybit.compress(Bitmap.CompressFormat.PNG, 70, fOut)) isOk=false;
		try {  
			//清空文件流
			fOut.flush();  
		}catch (Exception e) {
			isOk=false;
		}   
		try {  
			//关闭文件流
			fOut.close();  
		}catch (Exception e) {
			isOk=false;
		}   
		return isOk;
	}   
		
	/******************************
 **  将字符串保存为文件
******************************/
	public boolean saveFile(String inStr,String tarF){
		// Returns true only if opening, writing and closing all succeed; the text is encoded with
		// the platform default charset.
		FileOutputStream out;
		boolean ok=false;
		try{
			out=new FileOutputStream(tarF);
			out.write(inStr.getBytes());
			out.close();
			ok=true;
		}catch (Exception e) {
			ok=false;
		}
		return ok;
	}	
	
}
