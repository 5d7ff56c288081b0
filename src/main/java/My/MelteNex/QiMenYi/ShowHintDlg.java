/*
 * Shows main.m_hintInfo in a text view, applies the saved interface size when it is not 5, and
 * closes when the return button is pressed.
 */
package My.MelteNex.QiMenYi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

//提示框
public class ShowHintDlg extends Activity implements View.OnClickListener
{
	private Button BtoRet;
	private TextView TxtDec;
	
	
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.showhint);
	
	//获取控件
	BtoRet=(Button)findViewById(R.id.BtoRetDec);
	TxtDec=(TextView)findViewById(R.id.TxtShowDec);
	
	BtoRet.setOnClickListener(this);
	
	// This runs after both views are found, since it resizes them.
	UiSetTextSize();
	TxtDec.setText(main.m_hintInfo);
	return;
}
public void onClick(View v)
{
	if(v==BtoRet)
	{
		finish();
		return;
	}
}
//--------------------------------------
private void UiSetTextSize()
{
	SharedPreferences pref=getSharedPreferences("xa_qimen",MODE_PRIVATE);
	int fontsize=pref.getInt("uisize", 5);
	
	// A stored 5 is the default and keeps the layout's own text sizes.
	if(fontsize!=5)
	{
		BtoRet.setTextSize(fontsize);
		TxtDec.setTextSize(fontsize);
	}
	return ;
}

}
