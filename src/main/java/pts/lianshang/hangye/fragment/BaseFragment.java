/*
 * Gives content fragments a shared loading dialog and a toggle that forwards to MainActivity.
 * Worker threads show and hide the dialog by sending MSG_PROGRESS_SHOW and MSG_PROGRESS_DISMISS to
 * pgHandler. The dialog only exists after onActivityCreated, so those messages must not be sent
 * earlier.
 */
package pts.lianshang.hangye.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import pts.lianshang.hangye.MainActivity;

public abstract class BaseFragment extends Fragment {
	/**
	 * 初始化
	 */
	abstract void init();
	
	/**
	 * 添加数据
	 */
	abstract void addData(int type);
	/**
	 * Bound to the looper of the thread that constructs the fragment, so worker threads can post
	 * here and the dialog calls run on that thread.
	 */
	protected Handler pgHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS_SHOW:
				// 界面已离开时不再弹出
				if (isAdded() && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case MSG_PROGRESS_DISMISS:
				// Runs even after the fragment has left, so the dialog is always closed;
				// dismissing a dialog that is not showing has no effect.
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};
	
	protected static final int MSG_PROGRESS_SHOW = 998;
	protected static final int MSG_PROGRESS_DISMISS = 999;
	
	protected ProgressDialog progressDialog;
	
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("提示");
		progressDialog.setMessage("数据加载中。。。");
	};

	/**
	 * 切换展开状态
	 */
	public void toggle() {
		// Only acts when hosted by MainActivity; when detached, getActivity() is null, the
		// instanceof test fails and nothing happens.
		if (getActivity() instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.toggle();
		}
	}
}
