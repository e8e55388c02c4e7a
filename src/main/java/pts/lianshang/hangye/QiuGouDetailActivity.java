/*
 * Shows one purchase-request record. init builds the request URL from the "id" string extra and
 * starts a DataRunnable thread. The thread downloads the JSON and parses it with
 * ParseData.parseQiuGouDetail into the shared qiuGouDetailBean field. Only when that succeeds does
 * it post MSG_ADDATA, so that dataHandler calls addData(0) on the UI thread. addData fills the
 * title, time and phone views and renders the thumbnail plus the content HTML in a WebView, and
 * tapping the phone row opens the dialer with the shown number.
 */
package pts.lianshang.hangye;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.control.GetDateFromHttp;
import pts.lianshang.hangye.control.ParseData;
import pts.lianshang.hangye.data.InterfaceValues;
import pts.lianshang.hangye.data.QiuGouDetailBean;

public class QiuGouDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private static final int MSG_ADDATA = 1;

	private WebView webView;
	private LinearLayout linear_phone;
	private TextView tv_title, tv_tel, tv_qg_title, tv_qg_time;
	private ImageView iv_left;
	private GetDateFromHttp getDateFromHttp;
	/**
	 * url_qg is url_qg_1 with the record id appended; it is set before the thread starts and only
	 * read afterwards.
	 */
	private String url_qg, id, url_qg_1;
	private QiuGouDetailBean qiuGouDetailBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiugou_detail);

		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void init() {
		getDateFromHttp = new GetDateFromHttp(this);
		url_qg_1 = InterfaceValues.createURL("indexbuy.php");
		// If the extra is missing, id is null, and string concatenation at url_qg puts the text
		// "null" into the URL.
		id = getIntent().getStringExtra("id");

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_qg_title = (TextView) findViewById(R.id.tv_1);
		tv_qg_time = (TextView) findViewById(R.id.tv_2);
		webView = (WebView) findViewById(R.id.webview);
		tv_tel = (TextView) findViewById(R.id.tv_phone);
		linear_phone = (LinearLayout) findViewById(R.id.linear_phone);

		WebSettings webSettings = webView.getSettings();
		// JavaScript is enabled for the loaded HTML, and SINGLE_COLUMN lays the content out in one
		// column to the view's width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		iv_left.setOnClickListener(this);
		linear_phone.setOnClickListener(this);

		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));
		tv_title.setText(getResources().getString(
				R.string.activity_qiugou_detail_title));

		url_qg = url_qg_1 + "&d=" + id;
		new Thread(new DataRunnable(0, 150)).start();
	}

	@Override
	public void addData(int type) {
		switch (type) {
		case 0:
			tv_qg_title.setText(qiuGouDetailBean.getTitle());
			tv_qg_time.setText(qiuGouDetailBean.getAddTime());

			String html_con = "";
			// The thumbnail is placed only if its text ends in g or p: ".jpg" and ".png" end in g,
			// ".bmp" in p. Any other value, including an empty one, shows only the content.
			if (qiuGouDetailBean.getThumbnail().endsWith("g")
					|| qiuGouDetailBean.getThumbnail().endsWith("p")) {
				// Only the thumbnail URL is HTML-encoded before going into the src attribute; the
				// content is appended unchanged after the rule.
				html_con = "<img src=\"" + TextUtils.htmlEncode(qiuGouDetailBean.getThumbnail())
						+ "\" style=\"width:100%;height:auto\"\\><br \\><br \\><hr \\>"
						+ qiuGouDetailBean.getContent();
			} else {
				html_con = qiuGouDetailBean.getContent();
			}
			Log.e("URI", html_con);

			webView.loadDataWithBaseURL("", html_con, "text/html", "utf-8", "");
			tv_tel.setText(qiuGouDetailBean.getTel());
			break;

		default:
			break;
		}
	}

	class DataRunnable implements Runnable {

		private int type;
		private int sleep = 0;

		public DataRunnable(int type, int sleep) {
			this.type = type;
			this.sleep = sleep;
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

			String resultString = "";
			switch (type) {
			case 0:
				resultString = getDateFromHttp.obtainData(url_qg,
						10000, true);
				if (!TextUtils.isEmpty(resultString)) {
					qiuGouDetailBean = ParseData
							.parseQiuGouDetail(resultString);// 解析json
					// A null parse result sends no message, so the views keep whatever the layout
					// gives them.
					if (qiuGouDetailBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDATA);
					}
				}
				break;

			default:
				break;
			}

			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// 请求已处理完：先退出本线程的Looper，loop()随即返回，线程结束
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Created on the UI thread with the activity, so addData runs there; the worker writes
	 * qiuGouDetailBean before sending the message, so the field is set when addData reads it.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDATA:
				addData(0);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.linear_phone:
			// The trimmed text must be non-empty, but the untrimmed text goes into the tel: URI;
			// the DIAL action only opens the dialer with the number filled in and places no call.
			if (!TextUtils.isEmpty(tv_tel.getText().toString().trim())) {
				Intent intent = new Intent();

				// 意图动作为打电话动作
				intent.setAction("android.intent.action.DIAL");
				// 设置拨打的指定电话号码
				intent.setData(Uri.parse("tel:" + tv_tel.getText().toString()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

}
