/*
 * Builds a 15-digit serial number from the device's Android ID, model and device name, and keeps a
 * registration code that is read from one file and written back to it. Create records that file's
 * path, so it must run before WriteRegCode, which writes to the same path.
 */
package My.MelteNex.QiMenYi;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 软件注册检查的替身（stand-in）：原作者的注册校验不属于本项目。
 * 系列号由本机信息生成，注册号可存入文件，但 ChkNumA/B/C 无论存入或输入什么都拒绝，软件始终是未注册状态。
 */
public class CSoftReg {
	public String Fsoftsn = "";		//软件系列号
	public String Fregcode = "";	//注册号
	private String m_regFile = "";
	private Context m_context;

	public CSoftReg(Context context) {
		m_context = context;
	}

	// 生成系列号并读取已存的注册号
	public void Create(String regFile) {
		m_regFile = regFile;
		String id = Settings.Secure.getString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The masked hash lies in 0..4294967295, so its product with 100003 stays below 10^15 and
		// always formats to 15 digits, zero-padded on the left. A null ID is hashed as the text
		// "null".
		long h = (String.valueOf(id) + Build.MODEL + Build.DEVICE).hashCode() & 0xffffffffL;
		Fsoftsn = String.format("%015d", h * 100003L % 1000000000000000L);
		try {
			FileInputStream in = new FileInputStream(regFile);
			byte[] buf = new byte[64];
			int n = in.read(buf);
			in.close();
			Fregcode = n > 0 ? new String(buf, 0, n).trim() : "";
		} catch (Exception e) {
			Fregcode = "";
		}
	}

	// 替身：注册校验一律不通过
	public boolean ChkNumA() {
		return false;
	}

	public boolean ChkNumB() {
		return false;
	}

	public boolean ChkNumC() {
		return false;
	}

	public void WriteRegCode(String code) {
		try {
			FileOutputStream out = new FileOutputStream(m_regFile);
			out.write(code.getBytes());
			out.close();
		} catch (Exception e) {
		}
	}
}
