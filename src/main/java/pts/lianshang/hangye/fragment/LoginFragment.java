/*
 * Shows the login form, checks that account and password are filled in, then runs the request on a
 * worker thread built from DataRunnable. The worker shows the shared progress dialog, fetches and
 * parses the reply, and on "ok" posts MSG_LOGIN_SUCCESS to dataHandler. The handler stores name,
 * token, user id and type through SaveInfoService, flags MemberFragment for a reload and switches
 * to the member screen. The url_login and resultBean fields pass data from the click handler to
 * the worker, and from the worker to the handler.
 */
package pts.lianshang.hangye.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.MainActivity;
import pts.lianshang.hangye.RegisterActivity;
import pts.lianshang.hangye.control.GetDateFromHttp;
import pts.lianshang.hangye.control.ParseData;
import pts.lianshang.hangye.control.SaveInfoService;
import pts.lianshang.hangye.control.ToastUtil;
import pts.lianshang.hangye.data.FragmentType;
import pts.lianshang.hangye.data.InterfaceValues;
import pts.lianshang.hangye.data.LoginResultBean;

/**
 * 登录界面
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
	private EditText edit_name,edit_password;
	
	private GetDateFromHttp getDateFromHttp;
	
	private SaveInfoService saveInfoService;
	
	private ImageView iv_left,iv_right;
	
	private TextView tv_title;
	
	private Button btn_login,btn_register;
	
	/**
	 * url_login_1 is the base address set once in init; url_login is rebuilt on every login click
	 * with the encoded credentials and then read by the worker.
	 */
	private String url_login,url_login_1;
	
	private static final int MSG_LOGIN_SUCCESS = 0x1;
	
	/**
	 * Written by the worker thread and read by dataHandler only after the success message arrives.
	 */
	private LoginResultBean resultBean;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init needs getView(), which exists by now because onCreateView has already returned.
		init();
	}
	
	@Override
	void init() {
		getDateFromHttp = new GetDateFromHttp(getActivity());
		saveInfoService = new SaveInfoService(getActivity());
		url_login_1 = InterfaceValues.createURL("1487/indexlogin.php");
		iv_left = (ImageView) getView().findViewById(R.id.iv_title_left);
		iv_right = (ImageView) getView().findViewById(R.id.iv_title_right);
		tv_title = (TextView) getView().findViewById(R.id.tv_title);
		edit_name = (EditText) getView().findViewById(R.id.edit_1);
		edit_password = (EditText) getView().findViewById(R.id.edit_2);
		btn_login = (Button) getView().findViewById(R.id.btn_1);
		btn_register = (Button) getView().findViewById(R.id.btn_2);
		tv_title.setText(getResources().getString(R.string.login_title));
		iv_right.setImageDrawable(getResources().getDrawable(R.drawable.home_bar_column_button));
		
		iv_right.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		// Prefills the account field with the name saved by the last successful login.
		if (!TextUtils.isEmpty(saveInfoService.getData("name"))) {
			edit_name.setText(saveInfoService.getData("name"));
		}
	}

	@Override
	void addData(int type) {
		
	}
	
	private Handler dataHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_SUCCESS:
				// Stores the session fields that MemberFragment reads; setting isUpdata makes its
				// updataMember fetch the profile once.
				saveInfoService.saveData("name", edit_name.getText().toString());
				saveInfoService.saveData("token", resultBean.getMessage());
				saveInfoService.saveData("user_id", resultBean.getPtsid());
				saveInfoService.saveData("istype", resultBean.getIstype());
				MemberFragment.isUpdata = true;
				// Skips the switch when the fragment left its activity while the request was
				// running.
				if (isAdded())
					((MainActivity)getActivity()).switchContentFragment(FragmentType.TYPE_MEMBER, null);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_right:
			toggle();
			break;
			
		case R.id.btn_1:
			/**
			 * 登录
			 */
			String result = checkIsNull();
			if (!TextUtils.isEmpty(result)) {
				ToastUtil.showToast(result, getActivity());
			}else{
				// Uri.encode escapes the input so an & or = typed by the user cannot split the
				// query, e.g. "a&b" is sent as "a%26b".
				url_login = url_login_1 + "&mailbox=" + Uri.encode(edit_name.getText().toString()) + "&password=" + Uri.encode(edit_password.getText().toString());
				// Type 0 selects the login request, and a sleep of 0 starts it without delay.
				new Thread(new DataRunnable(0, 0)).start();
			}
			break;
			
		case R.id.btn_2:
			/**
			 * 注册
			 */
			Intent intent = new Intent(getActivity(),RegisterActivity.class);
			// Started on the activity, so the result for request code 105 arrives in the
			// activity's onActivityResult, not in this fragment's.
			getActivity().startActivityForResult(intent,105);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds one message naming every empty field, e.g. both empty gives "账号,密码,不能为空!"; an empty
	 * string means both fields are filled.
	 */
	private String checkIsNull() {
		String result = "";
		if (TextUtils.isEmpty(edit_name.getText().toString())) {
			result += "账号,";
		}
		if (TextUtils.isEmpty(edit_password.getText().toString())) {
			result += "密码,";
		}
		if (!TextUtils.isEmpty(result)) {
			result += "不能为空!";
		}
		return result;
	}
	
	class DataRunnable implements Runnable{
		
		private int type;
		
		private int sleep = 0;
		
		public DataRunnable(int arg0, int arg1) {
			this.type = arg0;
			this.sleep = arg1;
		}
		
		@Override
		public void run() {
			Looper.prepare();
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
			switch (type) {
			case 0:
				// Waits up to ten seconds; an empty reply skips straight to dismissing the dialog,
				// with no message to the user.
				String content = getDateFromHttp.obtainData(url_login, 10000, true);
				if (!TextUtils.isEmpty(content)) {
					resultBean = ParseData.parseLoginResult(content);
					if (resultBean != null) {
						// Only "ok" counts as success; "false" shows the server's message, and any
						// other value is ignored silently.
						if (resultBean.getReturns().equals("ok")) {
							dataHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
						}else if (resultBean.getReturns().equals("false") && getActivity() != null) {
							ToastUtil.showToast(resultBean.getMessage(), getActivity());
						}
					}
				}
				break;

			default:
				break;
			}
			
			// Sent on every path, success or failure, so the dialog never stays up after the
			// request ends.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// 请求已处理完：先退出本线程的Looper，loop()随即返回，线程结束
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
	

}
