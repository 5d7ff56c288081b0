/*
 * Registration screen that shows a serial number and takes a registration code, with clipboard
 * copy and paste, a help text read from a raw resource, and text sizes taken from saved
 * preferences. The caller passes a boolean "reg" extra that picks the screen's initial state.
 * Close returns RESULT_CANCELED. OK with a valid 15-digit code stores it in main.m_chkSoft and
 * runs three checks there. It then returns result 104 with the updated "reg" extra.
 */
package My.MelteNex.QiMenYi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

//注册提示窗口
public class SoftRegDlg extends Activity implements View.OnClickListener{
	private Button BtoOk,BtoClose,BtoCopy,BtoPaste;
	private EditText EdtSer,EdtReg;
	private TextView TxtSoftReg;
	private boolean m_bFlag=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softreg);
		Intent i=getIntent();
		// A missing extra reads as false. This flag controls both the initial field text and what
		// the OK button does.
		m_bFlag=i.getBooleanExtra("reg", false);
		
		BtoOk=(Button)findViewById(R.id.BtoRegOk);
		BtoClose=(Button)findViewById(R.id.BtoRegClose);
		EdtSer=(EditText)findViewById(R.id.EdtSerNum);
		EdtReg=(EditText)findViewById(R.id.EdtRegNum);
		BtoCopy=(Button)findViewById(R.id.BtoSerCopy);
		BtoPaste=(Button)findViewById(R.id.BtoRegPaste);
		
		BtoOk.setOnClickListener(this);
		BtoClose.setOnClickListener(this);
		BtoCopy.setOnClickListener(this);
		BtoPaste.setOnClickListener(this);
		if (m_bFlag){//已注册
			EdtSer.setText("已注册");
			EdtReg.setText("crack by demo_user");
		}
		else{
			EdtSer.setText(main.m_chkSoft.Fsoftsn);
			EdtReg.setText("");
		}
		//显示软件注册信息
		TxtSoftReg=(TextView)findViewById(R.id.TxtSoftReg);
		ShowText(R.raw.softreg, TxtSoftReg); //显示注册说明
		UiSetTextSize(); //设置文字大小
	}
	private void ShowText(int p_file,TextView v){
		try{
			InputStream ins = getResources().openRawResource(p_file);
			// The buffer is sized from available() plus 10 and filled by one read() call, so the
			// unused tail bytes stay zero.
			int si=ins.available()+10;
			byte [] text=new byte[si];
			for (int i=si-1;i>=0;i--) text[i]=0;
			ins.read(text);
			String s=new String(text);
			// Removing carriage returns turns CRLF line endings into single newlines for the
			// TextView.
			s=s.replace("\r","");
			v.setText(s);
		}
		catch (Exception e){
			v.setText("文件丢失，无法读取！");
		}
	}
	//使显示文字结束大小与系统设置的文字大小一致
	private void UiSetTextSize(){
	    //读取系统设置 字体大小 设置
	    SharedPreferences mySharedPreferences = this.getSharedPreferences("xa_qimen", Activity.MODE_PRIVATE);  
	    int uiSize=mySharedPreferences.getInt("uisize", 5);
	    // When no value is saved, the default of 5 is read and nothing is resized. Any other value
	    // is applied in scaled pixels to the labels, buttons and fields.
	    if (uiSize!=5){//字体不是系统默认时，需要设置
	        TextView tv1=(TextView)findViewById(R.id.TextViewXiLieHao);
	        TextView tv2=(TextView)findViewById(R.id.TextViewZhuCeHao);
	        tv1.setTextSize(uiSize);
	        tv2.setTextSize(uiSize);
	        BtoOk.setTextSize(uiSize);
	        BtoClose.setTextSize(uiSize);
	        EdtSer.setTextSize(uiSize);
	        EdtReg.setTextSize(uiSize);
	        BtoCopy.setTextSize(uiSize);
	        BtoPaste.setTextSize(uiSize);
	    }
	}
	@Override
	public void onClick(View v) {
		// These are separate if blocks rather than else-if, but each click matches at most one
		// button.
		if (v==BtoClose){
			setResult(RESULT_CANCELED); //关闭
			finish();
		}
		if (v==BtoCopy){
			//Copy
		    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		    cmb.setText(EdtSer.getText().toString());
		    //使用Toast弹出对话框提示操作成功    
		    Toast toast = Toast.makeText(this, "系列号复制完成！", Toast.LENGTH_LONG);
		    toast.show(); 
		}
		if (v==BtoPaste){
			//Paste
		    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		    CharSequence clip = cmb.getText();
		    // Paste does nothing when the clipboard holds no text.
		    if (clip != null) EdtReg.setText(clip.toString());
		}
		if (v==BtoOk){
			// When the app is already registered, OK only closes the screen, the same way Close
			// does.
			if (m_bFlag){
				setResult(RESULT_CANCELED); //关闭
				finish();
			}
			else{
				String s=EdtReg.getText().toString().trim();
				// The code must be exactly 15 characters after trimming. For example, 14 digits
				// shows this toast and keeps the screen open.
				if (s.length()!=15){
					Toast toast = Toast.makeText(this, "请输入注册号。", Toast.LENGTH_LONG);
					toast.show();
				}
				else{
					// Each character must be an ASCII digit. The first non-digit shows a toast and
					// returns without closing.
					for (int i=0;i<15;i++){
						if (s.charAt(i)<'0'||s.charAt(i)>'9'){
							Toast toast = Toast.makeText(this, "请输入数字。", Toast.LENGTH_LONG);
							toast.show();
							return;
						}
					}
					// The code is stored before the checks run, whatever their outcome.
					main.m_chkSoft.Fregcode=s;
					// The && operator short-circuits, so a later check runs only if the earlier
					// ones pass. The code is written only when all three return true.
					if (main.m_chkSoft.ChkNumA()&&main.m_chkSoft.ChkNumB()&&main.m_chkSoft.ChkNumC()){
						main.m_chkSoft.WriteRegCode(s); //写注册号
						m_bFlag=true; //软件已注册
					}
					// Result 104 is returned whether or not the checks passed, so the caller has
					// to read the "reg" extra to learn the outcome.
					Intent i=getIntent();
					i.putExtra("reg", m_bFlag);
					setResult(104,i); //关闭
					finish();
				}
			}
		}
	}
}
