/*
 * Shows analysis text for a chart: a spinner picks either the overall summary or one of eight
 * palaces, and ShowDecText fetches the matching text from main.m_qiMen into a text view. The
 * starting position arrives as the selItem intent extra and goes back under the same key when the
 * close button sets the result. The copy button puts the shown text on the clipboard.
 */
package My.MelteNex.QiMenYi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

//解卦对话框
public class ShowDecDlg extends Activity implements View.OnClickListener
{
    private Spinner	SpnSel;		//选择表格
    private Button	BtoShow;	//分析显示
    private Button	BtoClose;	//返回
    private Button	BtoCopy;	//复制文本
    
    private TextView	TxtShow;	//分析文本
    
    /**
     * Spinner position: 0 is the summary, and 1–8 are the palace entries.
     */
    private int m_selItem;		//选择项
    /**
     * A value of 0 means the layout default; otherwise it holds the saved uisize, which is handed
     * to the spinner adapter.
     */
    private int m_iTextSize=0;	//字体大小
    
//---------------------------------    
public void onCreate(Bundle savedInstanceState)
{
	String info;

	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.showdec);
	
	//绑定组件
	Intent intent=getIntent();
	m_selItem=intent.getIntExtra("selItem",0);
	
	SpnSel=(Spinner)findViewById(R.id.SpnClassDec);
	BtoShow=(Button)findViewById(R.id.BtoDec);
	BtoClose=(Button)findViewById(R.id.BtoCloseDec);
	BtoCopy=(Button)findViewById(R.id.BtoCopyTxt);
	
	TxtShow=(TextView) findViewById(R.id.TxtDec);
	
	//事件响应
	BtoShow.setOnClickListener(this);
	BtoClose.setOnClickListener(this);
	BtoCopy.setOnClickListener(this);
	
	// This runs before the adapter is built so that m_iTextSize is already set when it is copied
	// into the adapter.
	UiSetTextSize();

	//选择内容
    String numberName[]={"离九宫","坎一宫","坤二宫","震三宫","巽四宫",
    		"中","乾六宫","兑七宫","艮八宫"};
    String items[]=new String[9];
    int iptr=0;
    
    items[iptr++]="综合分析";
    
    // Walks palaces 1–9 and skips 5 (中), giving eight entries; i%9 maps 9 to index 0, so 离九宫 comes
    // last.
    for(int i=1;i<=9;i++)
    {
    	if(i==5)
    		continue;
    	
    	info=String.format("【%s】", numberName[i%9]);
    	items[iptr++]=info;
    }
    
    MySpinnerAdapter adapter=new MySpinnerAdapter(this, 
    		android.R.layout.simple_spinner_item,items);
    
    adapter.setDropDownViewResource(
    		android.R.layout.simple_spinner_dropdown_item);
    
    adapter.g_iTextSize=m_iTextSize;
    SpnSel.setAdapter(adapter);
    SpnSel.setSelection(m_selItem);

    TxtShow.setText("");
    ShowDecText();
    
    //选择
    SpnSel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
    	//选择对应列表
    	public void onItemSelected(AdapterView<?> parent,
    			View v,int pos,long id)
    	{
    		if(pos<0) return;
    		
    		ShowDecText();
    		return;
    	}
    	//未选择项
		public void onNothingSelected(AdapterView<?> arg0) 
    	{
    	}
	});
}
//--------------------------------------
private void ShowDecText()
{
	String DecInfo;
	
    m_selItem=SpnSel.getSelectedItemPosition();
    //选择解释
    switch(m_selItem)
    {
      case 0:	//综合分析
    	DecInfo=main.m_qiMen.GetPanDec();
    	break;
    default:	//宫
    	int iItem;
    	// Positions 1–4 are palaces 1–4; from position 5 on, the skipped 中 shifts the numbers by
    	// one, so position 5 means palace 6 and position 8 means palace 9.
    	if(m_selItem>=5)
    		iItem=m_selItem+1;
    	else
    		iItem=m_selItem;
    	
    	DecInfo=main.m_qiMen.JieBaGong(iItem);
    	break;
    }
    
    //显示
    TxtShow.setText(DecInfo);
    return;	
}


//--------------------------------------
private void UiSetTextSize()
{
	SharedPreferences pref=getSharedPreferences("xa_qimen",MODE_PRIVATE);
	m_iTextSize=0;
	
	int fontsize=pref.getInt("uisize", 5);
	
	if(fontsize==5)	return;
	
	m_iTextSize=fontsize;
	
	BtoShow.setTextSize(fontsize);
	TxtShow.setTextSize(fontsize);
	BtoClose.setTextSize(fontsize);
	BtoCopy.setTextSize(fontsize);
	return;	
}

//------------------------------------------
public void onClick(View v)
{
	if(v==BtoClose)		//退出
	{
	   Intent it = getIntent();
	   it.putExtra("selItem", m_selItem);
	   setResult(main.Ret_AutoDec,it);
	   finish();
	}
	
	if(v==BtoShow)		//显示
		ShowDecText();
	
	//复制
	if(v==BtoCopy)		
	{
		//复制
		ClipboardManager cmb = (ClipboardManager) 
			this.getSystemService(CLIPBOARD_SERVICE);
	    // Copies the text view's current contents, which is whatever ShowDecText last displayed.
	    cmb.setText(TxtShow.getText().toString());
	    
	    Toast.makeText(this,"复制完成！",
				Toast.LENGTH_LONG).show();
	}
	
}

}
