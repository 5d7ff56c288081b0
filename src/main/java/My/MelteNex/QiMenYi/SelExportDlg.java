/*
 * Lets the user pick export types, kept as bits in the shared main.m_iExport: bit 0 for text, bit
 * 1 for picture. The boxes are preset from the current value, and OK rebuilds the mask from them,
 * returning main.Ret_Sel_Export only when at least one type is chosen.
 */
package My.MelteNex.QiMenYi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

public class SelExportDlg extends Activity implements android.view.View.OnClickListener{

	private CheckBox ChkTxt,ChkPic;
	private Button BtoOk,BtoCancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selexport);
		
		ChkTxt = (CheckBox) findViewById(R.id.checkTxt);
		ChkPic = (CheckBox) findViewById(R.id.checkPic);
		BtoOk = (Button) findViewById(R.id.buttonOkExport);
		BtoCancel = (Button) findViewById(R.id.buttonCancelExport);
		
		BtoOk.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);
		
		// E.g. m_iExport 3 checks both boxes, 2 only the picture box.
		ChkTxt.setChecked((main.m_iExport & 1)==1);
		ChkPic.setChecked(((main.m_iExport>>1) & 1)==1);
		UiSetTextSize(); 
	}

	private void UiSetTextSize()
	{
	    SharedPreferences settings = getSharedPreferences("xa_qimen", MODE_PRIVATE);
	    int i = settings.getInt("uisize", 5);
		if(i != 5)
		{
			ChkTxt.setTextSize(i); ChkPic.setTextSize(i);
			BtoOk.setTextSize(i); BtoCancel.setTextSize(i);			
		}		
	}	

	@Override
	public void onClick(View view) {
		// Cancel finishes without setting a result and leaves m_iExport as it was.
		if( view == BtoCancel) finish();
		if( view == BtoOk )
		{
			main.m_iExport = 0;
			
			if(ChkTxt.isChecked()) main.m_iExport |= 1; 
			if(ChkPic.isChecked()) main.m_iExport |= 2;
			// The mask is already written as 0 here, so an empty choice stays in main.m_iExport
			// while the dialog stays open.
			if(main.m_iExport == 0) Toast.makeText(this, "没有选择导出类型！", Toast.LENGTH_LONG).show();
			else
			{
				BtoOk.setEnabled(false);
				this.setResult(main.Ret_Sel_Export);
				finish();
				BtoOk.setEnabled(true);				
			}
		}
	}

}
