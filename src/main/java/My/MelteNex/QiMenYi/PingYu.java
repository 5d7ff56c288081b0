/*
 * Activity for editing a free-text comment of at most 500 characters, kept in the private file
 * PingYu.txt and, when started with a record id, also written into that record's tagText. onCreate
 * loads the file into the editor; the save button rewrites the file and then updates the record
 * through main.m_openData, calling ReadData before EditData. An id of -1, the default when the
 * "mingId" extra is absent, means only the file is saved.
 */
package My.MelteNex.QiMenYi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PingYu extends Activity implements OnClickListener {
	private Button BtoSave, BtoRet;
	private EditText EdtYu;
	private int m_selId;

	/**
	 * Reads "uisize" from the "xa_qimen" preferences; 5 is the default and means keep the layout
	 * sizes, while any other value is applied to both buttons and the editor.
	 */
	private void UiSetTextSize() {

		SharedPreferences settings = getSharedPreferences("xa_qimen", MODE_PRIVATE);
		int n = settings.getInt("uisize", 5);
		if (n != 5) {
			BtoRet.setTextSize(n);
			BtoSave.setTextSize(n);
			EdtYu.setTextSize(n);
		}
	}

	@Override
	public void onClick(View v) {
		TDataStruct record;
		FileOutputStream fout;
		String str = "";
		record = new TDataStruct();

		// finish() does not return, but the save branch below cannot match the same view, so
		// nothing else runs.
		if (v == BtoRet) {
			this.finish();
		}

		if (v == BtoSave) {
			try {
				fout = openFileOutput("PingYu.txt", Context.MODE_PRIVATE);

				str = EdtYu.getText().toString().trim();
				// The limit counts chars after trimming; because the file is already open at this
				// point, it is closed before returning.
				if (str.length() > 500) {
					Toast.makeText(PingYu.this, "评语字数过多，最多只允许有500个字", Toast.LENGTH_LONG).show();
					fout.close();
					return;
				}
				fout.write(str.getBytes());
				fout.flush();
				fout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (m_selId == -1) {
				Toast.makeText(PingYu.this, "保存编辑完成！", Toast.LENGTH_SHORT).show();
				return;
			}

			// The record is read first so that only tagText changes and its other fields are
			// written back as they were read.
			if (!main.m_openData.ReadData(m_selId, record)) {
				Toast.makeText(PingYu.this, "这个案例记录已经被删除，无法保存！", Toast.LENGTH_LONG).show();
				return;
			}

			// Clearing all 501 chars keeps a zero after the copied text, since str holds at most
			// 500 chars; for example, a 3-char comment fills indexes 0 to 2 and index 3 stays 0.
			for (int i = 0; i < 501; ++i) {
				record.tagText[i] = 0;
			}
			str.getChars(0, str.length(), record.tagText, 0);

			if (!main.m_openData.EditData(m_selId, record)) {
				Toast.makeText(PingYu.this, "历史记录评语 保存失败！", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(PingYu.this, "历史记录评语 保存完成！", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		FileInputStream fin;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingyu);

		m_selId = getIntent().getIntExtra("mingId", -1);

		BtoSave = (Button) this.findViewById(R.id.BtoSave);
		BtoRet = (Button) this.findViewById(R.id.BtoRet);

		BtoSave.setOnClickListener(this);
		BtoRet.setOnClickListener(this);

		EdtYu = (EditText) this.findViewById(R.id.EdtPingYu);

		try {
			fin = openFileInput("PingYu.txt");
			// 1510 bytes hold 500 chars of up to three UTF-8 bytes each; trim() also removes the
			// unused zero bytes at the end, because they fall below the space character.
			byte[] buf = new byte[1510];
			fin.read(buf);
			fin.close();
			EdtYu.setText(new String(buf).trim());

		} catch (FileNotFoundException e) {
			// Without the file, the editor keeps the text given in the layout.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		UiSetTextSize();
	}
}
