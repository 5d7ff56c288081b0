/*
 * Shows a settings form whose spinners and checkboxes are filled from the private "xa_qimen"
 * preferences and written back to them. onCreate fills each spinner with fixed choices, then
 * selects the stored index, so each saved int is a position in that list and the order of the add
 * calls fixes what each number means. Font sizes are offset: uisize stores the position plus 5,
 * with 5 meaning the layout's default sizes, and fontsize stores the position plus 6. onClick on
 * the save button stages every value in one editor and commits only after the navigation bar
 * height passes its 30–400 check; cancel closes without writing anything.
 */
package My.MelteNex.QiMenYi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

//解析参数设置对话框
public class SetDlg extends Activity implements View.OnClickListener
{
    //---定义组件---
    private Spinner	SpnTianYi;	//天乙参考
    private Spinner	SpnShen;	//神盘设置
    private Spinner	SpnKeJia;	//刻家方式
    private Spinner	SpnSelYue;	//月柱选择
    /**
     * Position 0–2 among 不用暗干, 转盘法 and 飞宫法, saved under key angan.
     */
    private Spinner	SpnAnGan;
    /**
     * Position 0–2 among the three time choices, saved under key idate.
     */
    private Spinner	SpnDate;
    /**
     * Position 0–1 between 储存卡 and 手机内, saved under key istore.
     */
    private Spinner	SpnStore;
    private Spinner	SpnFontSize;	//字体设置
    /**
     * Position 0 is 默认 and positions 1–145 are sizes 6–150, so the saved uisize is the position
     * plus 5.
     */
    private Spinner	SpnUiFontSize;
    private Spinner	SpnYueJiang;	//月将选择
    private Spinner	SpnDiHu;		//地户起法
    
    private Button	BtoSet;
    private Button	BtoCancel;
    
    private CheckBox ChkTianDi;		//是否显示天地盘
    private CheckBox ChkDiShen;		//是否显示地神
    
    /**
     * Raw text of the navigation bar height, parsed and range-checked only when saving.
     */
    private EditText EdtMenuHei;	//导航栏高度
    private TextView TxtMenuHei;
    
/**
 * All lists are built before any setSelection call, because selecting an index needs the adapter
 * in place; the views that UiSetTextSize touches must also be found before it runs at the end.
 */
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.set);
	
	//组件
	SpnKeJia=(Spinner)findViewById(R.id.SpnKeJia);
	SpnSelYue=(Spinner)findViewById(R.id.SpnSelYue);
	SpnTianYi=(Spinner)findViewById(R.id.SpnTianQy);
	SpnAnGan=(Spinner)findViewById(R.id.SpnAnGan);
	SpnShen=(Spinner)findViewById(R.id.SpnShen);
	SpnDate=(Spinner)findViewById(R.id.SpnSelDate);
	SpnStore=(Spinner)findViewById(R.id.SpnStore);
	SpnYueJiang=(Spinner)findViewById(R.id.SpnYueJiang);
	SpnDiHu=(Spinner)findViewById(R.id.SpnDiSiHu);
	ChkTianDi=(CheckBox)findViewById(R.id.ChkTianDi);
	ChkDiShen=(CheckBox)findViewById(R.id.ChkDiShen);
	BtoSet=(Button)findViewById(R.id.BtoSet);
	BtoCancel=(Button)findViewById(R.id.BtoCancel);
	
	// Both buttons go to onClick, which tells them apart by comparing view identity.
	BtoSet.setOnClickListener(this);
	BtoCancel.setOnClickListener(this);
	
	
	//刻家方式
	ArrayAdapter<String> adapterKeJia=new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item);
	adapterKeJia.setDropDownViewResource(
			android.R.layout.simple_spinner_dropdown_item);
	adapterKeJia.add("张氏分家");
	adapterKeJia.add("拆补刻家");
	SpnKeJia.setAdapter(adapterKeJia);
	
	//月柱选择
	ArrayAdapter<String> adapterSelYue=new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item);
	adapterSelYue.setDropDownViewResource(
			android.R.layout.simple_spinner_dropdown_item);
	adapterSelYue.add("以农历分");
	adapterSelYue.add("以节气分");
	SpnSelYue.setAdapter(adapterSelYue);
	
	//天乙参考
	ArrayAdapter<String> adapterTianYi=new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item);
	adapterTianYi.setDropDownViewResource(
			android.R.layout.simple_spinner_dropdown_item);
	adapterTianYi.add("以大直符为准");
	adapterTianYi.add("以天心星为准");
	SpnTianYi.setAdapter(adapterTianYi);
	
	//神盘设置
	ArrayAdapter<String> adapterShen=new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item);
	adapterShen.setDropDownViewResource(
			android.R.layout.simple_spinner_dropdown_item);
	adapterShen.add("白虎-玄武");
	adapterShen.add("勾陈-朱雀");
	SpnShen.setAdapter(adapterShen);
	
	//暗干方式
	ArrayAdapter<String> adapterAnGan=new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item);
	adapterAnGan.setDropDownViewResource(
			android.R.layout.simple_spinner_dropdown_item);
	adapterAnGan.add("不用暗干");
	adapterAnGan.add("转盘法");
	adapterAnGan.add("飞宫法");
	SpnAnGan.setAdapter(adapterAnGan);
	
	//时间类别
	ArrayAdapter<String> adapterDate=new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item);
	adapterDate.setDropDownViewResource(
			android.R.layout.simple_spinner_dropdown_item);
	adapterDate.add("使用北京时间");
	adapterDate.add("使用真太阳时");
	adapterDate.add("使用地方时");
	SpnDate.setAdapter(adapterDate);
	
	//数据存储
	ArrayAdapter<String> adapterStore=new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item);
	adapterStore.setDropDownViewResource(
			android.R.layout.simple_spinner_dropdown_item);
	adapterStore.add("储存卡");
	adapterStore.add("手机内");
	SpnStore.setAdapter(adapterStore);
	
	//月将起法
	ArrayAdapter<String> adapterYueJiang=new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item);
	adapterYueJiang.setDropDownViewResource(
			android.R.layout.simple_spinner_dropdown_item);
	adapterYueJiang.add("按中气起");
	adapterYueJiang.add("按节气起");
	SpnYueJiang.setAdapter(adapterYueJiang);
	
	//地户起法
	ArrayAdapter<String> adapterDiHu=new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item);
	adapterDiHu.setDropDownViewResource(
			android.R.layout.simple_spinner_dropdown_item);
	adapterDiHu.add("起法一");
	adapterDiHu.add("起法二");
	adapterDiHu.add("起法三");
	SpnDiHu.setAdapter(adapterDiHu);
	
	//字体设置
	SpnFontSize=(Spinner)findViewById(R.id.SpnFontSize);
	ArrayAdapter<String> adapterFontSize=new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item);
	adapterFontSize.setDropDownViewResource(
			android.R.layout.simple_spinner_dropdown_item);
	// Adds 145 entries for sizes 6 through 150, so position p stands for size p+6.
	for(int i=6;i<=150;i++)
	{
		String str=String.format("%d号",i);
		adapterFontSize.add(str);
	}
	SpnFontSize.setAdapter(adapterFontSize);
	
	//界面字体
	SpnUiFontSize=(Spinner)findViewById(R.id.SpnUiFontSize);
	ArrayAdapter<String> adapterUiFontSize=new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item);
	adapterUiFontSize.setDropDownViewResource(
			android.R.layout.simple_spinner_dropdown_item);
	adapterUiFontSize.add("默认");
	// Adds the same 145 sizes after the 默认 entry, which puts each size one position later than in
	// the font list.
	for(int i=6;i<=150;i++)
	{
		String str=String.format("%d号",i);
		adapterUiFontSize.add(str);
	}
	SpnUiFontSize.setAdapter(adapterUiFontSize);
	
	//------------------读取参数---------------------
	 //读取配置
    SharedPreferences pref=this.getSharedPreferences("xa_qimen", MODE_PRIVATE);
    
    // Each key that is missing falls back to 0, the first entry of its list.
    int iyue,itianyi,ikejia,ishen,iangan,idate,istore;
    
    iyue=pref.getInt("selyue", 0);
    itianyi=pref.getInt("tianyi",0);
    ikejia=pref.getInt("kejia", 0);
    ishen=pref.getInt("shen", 0);
    iangan=pref.getInt("angan", 0);
    idate=pref.getInt("idate", 0);
    istore=pref.getInt("istore", 0);
    // The default 5 selects position 0, the 默认 entry.
    int uisize=pref.getInt("uisize", 5);
    
    // The stored value is a size, not a position; it is turned back into a position below.
    int fontsize=pref.getInt("fontsize", Global.G_DefFontSize);
    
    // A uisize of 5 gives position 0 (默认); a stored 12 gives position 7, the "12号" entry.
    SpnUiFontSize.setSelection(uisize-5);
    // A fontsize of 6 gives position 0, and 150 gives 144, the last entry.
    SpnFontSize.setSelection(fontsize-6);
    SpnShen.setSelection(ishen);
    SpnTianYi.setSelection(itianyi);
    SpnKeJia.setSelection(ikejia);
    SpnSelYue.setSelection(iyue);
    SpnAnGan.setSelection(iangan);
    SpnDate.setSelection(idate);
    SpnStore.setSelection(istore);
    ChkDiShen.setChecked(pref.getBoolean("dishen", false));
    // Unlike dishen, this box starts checked when nothing is stored.
    ChkTianDi.setChecked(pref.getBoolean("bTianDi", true));
    SpnYueJiang.setSelection(pref.getInt("iYueJiang", 0));
    SpnDiHu.setSelection(pref.getInt("iDiHu", 0));
    
    EdtMenuHei=(EditText)findViewById(R.id.EdtMenuHei);
    TxtMenuHei=(TextView)findViewById(R.id.TextViewMenuHei);
    
    // Shows the stored height, or Global.G_DefMenuHei when none has been saved.
    EdtMenuHei.setText(String.format("%d",
    		pref.getInt("menuHei", Global.G_DefMenuHei)));
    // This must run after EdtMenuHei and TxtMenuHei are found, since it resizes them. It reads the
    // saved uisize rather than the spinner, so a new choice made in this dialog only shows the
    // next time it opens.
    UiSetTextSize();
}

//---------------------------------------
private void UiSetTextSize()
{
	// Applies the saved interface size to the labels, checkboxes, buttons and height field; a
	// value of 5 keeps the sizes from the layout.
	SharedPreferences pref=this.getSharedPreferences("xa_qimen",MODE_PRIVATE);
	int fontsize=pref.getInt("uisize", 5);
	
	if(fontsize==5)	return;
	
	//获取控件
	TextView TxtPanFont=(TextView)findViewById(R.id.TextViewPanFont);
	TextView TxtUiFont=(TextView)findViewById(R.id.TextViewUiFont);
	TextView TxtSave=(TextView)findViewById(R.id.TextViewSave);
	TextView TxtKe=(TextView)findViewById(R.id.TextViewKe);
	TextView TxtYinYue=(TextView)findViewById(R.id.TextViewYinYue);
	TextView TxtShiKeTian=(TextView)findViewById(R.id.TextViewShiKeTian);
	TextView TxtShen=(TextView)findViewById(R.id.TextViewShen);
	TextView TxtShiKeAn=(TextView)findViewById(R.id.TextViewShiKeAn);
	TextView TxtYueJiang=(TextView)findViewById(R.id.TextYueJiang);
	TextView TxtDiSiHu=(TextView)findViewById(R.id.TextDiSiHu);
	
	//设置大小
	TxtPanFont.setTextSize(fontsize);
	TxtUiFont.setTextSize(fontsize);
	TxtSave.setTextSize(fontsize);
	TxtKe.setTextSize(fontsize);
	TxtYinYue.setTextSize(fontsize);
	TxtShiKeTian.setTextSize(fontsize);
	TxtShen.setTextSize(fontsize);
	TxtShiKeAn.setTextSize(fontsize);
	TxtYueJiang.setTextSize(fontsize);
	TxtDiSiHu.setTextSize(fontsize);
	ChkTianDi.setTextSize(fontsize);
	BtoSet.setTextSize(fontsize);
	BtoCancel.setTextSize(fontsize);
	ChkDiShen.setTextSize(fontsize);
	EdtMenuHei.setTextSize(fontsize);
	TxtMenuHei.setTextSize(fontsize);
}

//--------------------------------------------
public void onClick(View v)
{
	// Cancel leaves the preferences untouched because no editor has been opened yet.
	if(v==BtoCancel)
	{
		finish();
		return;
	}
	
	if(v==BtoSet)
	{
		//保存到配置表
	    SharedPreferences pref=this.getSharedPreferences("xa_qimen", MODE_PRIVATE);
	    SharedPreferences.Editor editor=pref.edit();
	    
	    int selPos;
	    
	    selPos=SpnUiFontSize.getSelectedItemPosition();
	    // This is the inverse of the load step: position 0 (默认) saves 5, and position 7 saves 12.
	    editor.putInt("uisize", 5+selPos);
	    
	    selPos=SpnFontSize.getSelectedItemPosition();
	    // Position 0 saves size 6, and position 144 saves 150.
	    editor.putInt("fontsize", 6+selPos);
	    
	    selPos=SpnShen.getSelectedItemPosition();
	    // The remaining spinners save their raw position, which matches the load side selecting
	    // the stored int directly.
	    editor.putInt("shen", selPos);
	    
	    selPos=SpnTianYi.getSelectedItemPosition();
	    editor.putInt("tianyi", selPos);
	    
	    selPos=SpnKeJia.getSelectedItemPosition();
	    editor.putInt("kejia",selPos);
	    
	    selPos=SpnSelYue.getSelectedItemPosition();
	    editor.putInt("selyue", selPos);
	    
	    selPos=SpnAnGan.getSelectedItemPosition();
	    editor.putInt("angan",selPos);
	    
	    selPos=SpnDate.getSelectedItemPosition();
	    editor.putInt("idate",selPos);
	    
	    selPos=SpnStore.getSelectedItemPosition();
	    editor.putInt("istore", selPos);
	    
	    editor.putBoolean("dishen",ChkDiShen.isChecked());
	    
	    selPos=SpnYueJiang.getSelectedItemPosition();
	    editor.putInt("iYueJiang",selPos);
	    
	    selPos=SpnDiHu.getSelectedItemPosition();
	    editor.putInt("iDiHu", selPos);
	    
	    editor.putBoolean("bTianDi", ChkTianDi.isChecked());
	    
	    //导航栏，高度参数
    	String sHei=EdtMenuHei.getText().toString().trim();
    	
    	// An empty or blank entry shows a warning and returns with the dialog still open and
    	// nothing saved.
    	if(sHei.length()<1)
    	{
    		Toast.makeText(this,"导航栏高度，数字在 30-400之间！！",
    				Toast.LENGTH_LONG).show();
        	return;
    	}
	    
    	int menuHei;
    	// A number too large for an int reads as 0, which the range check below rejects.
    	try { menuHei=Integer.parseInt(sHei); } catch(NumberFormatException e) { menuHei=0; }
    	// Both bounds are inclusive: 30 and 400 pass, while 29 and 401 show the warning.
    	if(menuHei>=30 && menuHei<=400)
    	{
    		editor.putInt("menuHei", menuHei);
    		// The copy in Global changes right away, while the stored value waits for the commit.
    		Global.MyMenuHei=menuHei;
    	}
    	else
    	{
    		Toast.makeText(this,"导航栏高度，数字在 30-400之间！！",
    				Toast.LENGTH_LONG).show();
        	return;
    	}
	    
	    // commit writes to storage synchronously before the dialog closes.
	    editor.commit();
	    finish();
	    return;
	}
}

}
