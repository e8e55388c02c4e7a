/*
 * Shows msg in a short Toast; call it from the UI thread.
 */
package pts.lianshang.hangye.control;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
