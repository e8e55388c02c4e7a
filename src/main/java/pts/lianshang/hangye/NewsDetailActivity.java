/*
 * Shows one news article. init() builds the detail URL from the "id" extra and starts DataRunnable
 * on a background thread. That thread fetches and parses the article into newsItemBean, then
 * signals dataHandler. dataHandler calls addData(0) on the main thread to fill the title, time and
 * WebView. The screen reuses the activity_qiugou_detail layout and hides its phone row.
 */
package pts.lianshang.hangye;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.control.GetDateFromHttp;
import pts.lianshang.hangye.control.ParseData;
import pts.lianshang.hangye.data.InterfaceValues;
import pts.lianshang.hangye.data.NewsItemBean;

public class NewsDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private static final int MSG_ADDATA = 1;

	private WebView webView;
	private TextView tv_title, tv_news_title, tv_news_time;
	private ImageView iv_left;
	private GetDateFromHttp getDateFromHttp;
	private String url_news;
	private NewsItemBean newsItemBean;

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
		// Example: id "12" gives the indexarticlec.php URL with "&d=12" appended.
		url_news = InterfaceValues.createURL("indexarticlec.php") + "&d="
				+ getIntent().getStringExtra("id");

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_news_title = (TextView) findViewById(R.id.tv_1);
		tv_news_time = (TextView) findViewById(R.id.tv_2);
		webView = (WebView) findViewById(R.id.webview);
		// 资讯没有电话
		findViewById(R.id.linear_phone).setVisibility(View.GONE);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		iv_left.setOnClickListener(this);
		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));
		tv_title.setText(getResources().getString(
				R.string.activity_news_detail_title));

		// Type 0 is the only request handled. It waits 150 ms in Thread.sleep before fetching.
		new Thread(new DataRunnable(0, 150)).start();
	}

	@Override
	public void addData(int type) {
		switch (type) {
		case 0:
			// This runs only after the worker thread has set newsItemBean to a non-null value. A
			// null content is loaded as an empty page.
			tv_news_title.setText(newsItemBean.getTitle());
			tv_news_time.setText(newsItemBean.getAddTime());
			String content = newsItemBean.getContent();
			webView.loadDataWithBaseURL("", content == null ? "" : content,
					"text/html", "utf-8", "");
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
			// prepare() gives this thread a Looper, so Looper.myLooper() at the end is not null.
			Looper.prepare();

			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// The dialog is shown here and dismissed below on every path, even when the fetch or
			// parse fails.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);

			String resultString = "";
			switch (type) {
			case 0:
				resultString = getDateFromHttp.obtainData(url_news, 10000, true);
				if (!TextUtils.isEmpty(resultString)) {
					// newsItemBean is assigned before the message is sent, so addData sees the
					// parsed article. An empty response or a null parse sends nothing, and the
					// page stays blank.
					newsItemBean = ParseData.parseNewsDetail(resultString);// 解析json
					if (newsItemBean != null) {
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
	 * Created on the main thread during construction, so addData touches views only there.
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

		default:
			break;
		}
	}

}
