/*
 * Shows HTML from the "content" extra in a WebView, under the title from the "title" extra.
 * Nothing is fetched over the network.
 */
package pts.lianshang.hangye;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import pts.PhoneGap.namespace_dlzpw.R;

/**
 * 显示一段HTML文字(如单位简介)
 */
public class SingleWebActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_left;
	private TextView tv_title;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_web);

		init();
	}

	@Override
	public void init() {
		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.webview);

		iv_left.setOnClickListener(this);
		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));
		tv_title.setText(getIntent().getStringExtra("title"));

		// Filled at once, since the content already travels in the Intent.
		addData(0);
	}

	@Override
	public void addData(int type) {
		// type is ignored. An empty or absent content leaves the WebView blank; otherwise it is
		// loaded as UTF-8 HTML with no base URL.
		String content = getIntent().getStringExtra("content");
		if (!TextUtils.isEmpty(content))
			webView.loadDataWithBaseURL(null, content, "text/html", "utf-8",
					null);
	}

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
