/*
 * Loads the raw help resource as text into TxtHelp and closes when the button is pressed. Unless
 * the saved interface size is the default 5, it also resizes four labels, the button and the help
 * text.
 */
package My.MelteNex.QiMenYi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.InputStream;

//软件帮助
public class SoftHelpDlg extends Activity implements View.OnClickListener
{
	private Button BtoClose;
	private TextView TxtHelp;
	
//----------------------------------------    
private void ShowText(int iText1,TextView TxtWin)
{
	// Shows a raw resource as text in TxtWin. Any failure to open or read it shows the
	// missing-file message instead.
	//打开文件，读完或出错都关闭
	try (InputStream in=getResources().openRawResource(iText1))
	{
		// Sizes the buffer from available() plus 10 spare bytes, then reads once.
		int len=in.available()+10;
		byte[] fbuf=new byte[len];
		
		for(int i=len-1;i>=0;i--)
			fbuf[i]=0;
		
		in.read(fbuf);	//读取文件
		
		// Decodes the bytes with the platform default charset.
		String str=new String(fbuf);			//转字符串
		// Dropping carriage returns turns CRLF line endings into single line breaks.
		str=str.replace("\r", "");				//去除多余回车符
		TxtWin.setText(str);		//显示
	}
	catch(Exception e)
	{
	  TxtWin.setText("文件丢失，无法读取！");
	}
}

//---------------
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.softhelp);
	
	//获取控件
	BtoClose=(Button)findViewById(R.id.BtoHelpOk);
	TxtHelp=(TextView)findViewById(R.id.TxtHelp);
	
	BtoClose.setOnClickListener(this);
	
	ShowText(R.raw.help,TxtHelp);
	UiSetTextSize();
}

public void onClick(View v)
{
	if(v==BtoClose)
	{
		finish();
		return ;
	}
}
//--------------------------------------
private void UiSetTextSize()
{
	SharedPreferences pref=getSharedPreferences("xa_qimen",MODE_PRIVATE);
	int fontsize=pref.getInt("uisize", 5);
	
	// Only the four TextViewShow labels looked up here, plus the button and the help text, get the
	// new size.
	if(fontsize!=5)
	{
		TextView TxtView0=(TextView)findViewById(R.id.TextViewShow0);
		TextView TxtView1=(TextView)findViewById(R.id.TextViewShow1);
		TextView TxtView2=(TextView)findViewById(R.id.TextViewShow2);
		TextView TxtView4=(TextView)findViewById(R.id.TextViewShow4);
		
		TxtView0.setTextSize(fontsize);
		TxtView1.setTextSize(fontsize);
		TxtView2.setTextSize(fontsize);
		TxtView4.setTextSize(fontsize);
		
		BtoClose.setTextSize(fontsize);
		TxtHelp.setTextSize(fontsize);
	}
	return ;
}
}
