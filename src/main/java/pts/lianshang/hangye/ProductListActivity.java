package pts.lianshang.hangye;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.adapter.ProductListAdapter;
import pts.lianshang.hangye.control.GetDateFromHttp;
import pts.lianshang.hangye.control.ParseData;
import pts.lianshang.hangye.data.InterfaceValues;
import pts.lianshang.hangye.data.PdcListBean;
import pts.lianshang.hangye.widget.PullToRefreshView;

public class ProductListActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private static final int MSG_ADDDATA = 1;
	private static final int MSG_ADDMORE = 2;
	private static final int MSG_FOOTER_CANCEL = 3;
	private static final int MSG_HEADER_CANCEL = 4;
	private static final int MSG_GETDATA_FAIL = 5;

	private ImageView iv_left;
	private TextView tv_title, tv_tips;
	private ListView listView;
	private GetDateFromHttp getDateFromHttp;
	private PdcListBean pdcListBean;
	private PullToRefreshView refreshView;
	private ProductListAdapter pdcListAdapter;
	private int page = 0, page_count = -1;
	private String url_pdc, url_pdc_1, param;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiugou_list);

		init();
	}

	@Override
	public void init() {
		getDateFromHttp = new GetDateFromHttp(this);

		String id = String.valueOf(getIntent().getIntExtra("id", 0));
		String keyword = getIntent().getStringExtra("keyword");
		url_pdc_1 = InterfaceValues.createURL("indexproduct.php") + "&n=10";
		if (!TextUtils.isEmpty(keyword)) {// 搜索关键字
			try {
				param = "&k=" + URLEncoder.encode(keyword, "utf-8");
			} catch (Exception e) {
				param = "&k=" + keyword;
			}
		} else if (getIntent().getIntExtra("type", 1) == 2) {// 根据店铺id
			param = "&d=" + id;
		} else {// 根据产品类别（默认）
			param = "&t=" + id;
		}
		CharSequence title = getIntent().getCharSequenceExtra("title");

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		listView = (ListView) findViewById(R.id.listview);
		refreshView = (PullToRefreshView) findViewById(R.id.refreshview);

		iv_left.setOnClickListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);

		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));

		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		} else {
			tv_title.setText(getResources().getString(
					R.string.activity_product_list_title));
		}

		url_pdc = url_pdc_1 + "&p=" + page + param;
		new Thread(new DataRunnable(0, 150)).start();
	}

	@Override
	public void addData(int type) {
		switch (type) {
		case 0:
			if (pdcListBean != null && pdcListBean.getList() != null
					&& pdcListBean.getList().size() > 0) {
				tv_tips.setVisibility(View.GONE);
			} else {
				tv_tips.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(pdcListBean.getTotal())) {
				page_count = Integer.valueOf(pdcListBean.getTotal());
			} else {
				page_count = 1;
			}

			if (pdcListAdapter == null) {
				pdcListAdapter = new ProductListAdapter(this,
						pdcListBean.getList());
				listView.setAdapter(pdcListAdapter);
			} else {
				pdcListAdapter.updata(pdcListBean.getList());
			}
			break;
		case 1:
			if (pdcListAdapter != null) {
				pdcListAdapter.addMore(pdcListBean.getList());
			}
			break;

		default:
			break;
		}
	}

	class DataRunnable implements Runnable {

		private int which;
		private int sleep = 0;

		public DataRunnable(int which, int sleep) {
			this.which = which;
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

			pgHandler.sendEmptyMessage(998);

			String resultString = "";
			switch (which) {
			case 0:
				resultString = getDateFromHttp.obtainData(url_pdc, 10000, true);
				if (!TextUtils.isEmpty(resultString)) {
					pdcListBean = ParseData.parsePdcList(resultString);// 解析json
					if (pdcListBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDDATA);
					} else {
						dataHandler.sendEmptyMessage(MSG_GETDATA_FAIL);
					}
				} else {
					dataHandler.sendEmptyMessage(MSG_GETDATA_FAIL);
				}

				dataHandler.sendEmptyMessage(MSG_HEADER_CANCEL);
				break;
			case 1:
				resultString = getDateFromHttp.obtainData(url_pdc, 10000, true);
				if (!TextUtils.isEmpty(resultString)) {
					pdcListBean = ParseData.parsePdcList(resultString);// 解析json
					if (pdcListBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDMORE);
					}
				} else {
					page--;
				}

				dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
				break;

			default:
				break;
			}

			pgHandler.sendEmptyMessage(999);
			Looper.loop();
		}
	}

	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA:
				addData(0);
				break;
			case MSG_ADDMORE:
				addData(1);
				break;
			case MSG_FOOTER_CANCEL:
				refreshView.onFooterRefreshComplete();
				break;
			case MSG_HEADER_CANCEL:
				refreshView.onHeaderRefreshComplete();
				break;
			case MSG_GETDATA_FAIL:
				tv_tips.setVisibility(View.VISIBLE);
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

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 0;
		url_pdc = url_pdc_1 + "&p=" + page + param;
		new Thread(new DataRunnable(0, 0)).start();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (pdcListAdapter != null && pdcListAdapter.getCount() > 0) {
			if (page < page_count - 1) {
				page++;
				url_pdc = url_pdc_1 + "&p=" + page + param;
				new Thread(new DataRunnable(1, 0)).start();
			} else {
				dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
			}
		} else {
			dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
		}
	}

}
