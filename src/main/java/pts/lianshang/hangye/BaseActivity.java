/*
 * Base for the app's screens. Each subclass supplies init() and addData(type). onCreate builds a
 * progress dialog, and pgHandler shows or dismisses it when sent MSG_PROGRESS_SHOW or
 * MSG_PROGRESS_DISMISS.
 */
package pts.lianshang.hangye;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * 初始化
	 */
	public abstract void init();

	/**
	 * 添加数据
	 */
	public abstract void addData(int type);

	protected static final int MSG_PROGRESS_SHOW = 998;
	protected static final int MSG_PROGRESS_DISMISS = 999;

	protected ProgressDialog progressDialog;

	/**
	 * This handler is created on the main thread, so worker threads can post the two progress
	 * codes and the dialog is only touched there. It needs onCreate to have built progressDialog
	 * first.
	 */
	protected Handler pgHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS_SHOW:
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case MSG_PROGRESS_DISMISS:
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("数据加载中。。。");
	}
}
