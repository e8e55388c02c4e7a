/*
 * Shows a paged member list for a category id. init and onHeaderRefresh build url_shoplist for
 * page 0 and start a type-0 DataRunnable, while onFooterRefresh advances page and starts a type-1
 * one. Each thread parses the response into the shared shopListBean and posts messages that
 * dataHandler turns into addData calls and refresh-complete callbacks on the main thread.
 * addData(0) replaces the adapter contents and takes page_count from the response total, while
 * addData(1) appends rows. Tapping a row opens ShopDetailActivity_1 with that row's id.
 */
package pts.lianshang.hangye;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.adapter.ShopListAdapter;
import pts.lianshang.hangye.control.GetDateFromHttp;
import pts.lianshang.hangye.control.ParseData;
import pts.lianshang.hangye.data.InterfaceValues;
import pts.lianshang.hangye.data.ShopItemBean;
import pts.lianshang.hangye.data.ShopListBean;
import pts.lianshang.hangye.widget.PullToRefreshView;

public class ShopListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Message codes for dataHandler: full load, appended page, end of footer or header refresh,
	 * and show the empty/failed tip.
	 */
	private final static int MSG_ADDDATA = 1;
	private final static int MSG_ADDMORE = 2;
	private final static int MSG_FOOTER_CANCEL = 3;
	private final static int MSG_HEADER_CANCEL = 4;
	private final static int MSG_GETDATA_FAIL = 5;
	private GetDateFromHttp getDateFromHttp;
	private ShopListAdapter shopListAdapter;
	/**
	 * Last parsed response; written on the worker thread and read in addData on the main thread
	 * after the matching message.
	 */
	private ShopListBean shopListBean;
	private ImageView iv_left;
	private TextView tv_title, tv_tips;
	private ListView listView;
	private PullToRefreshView refreshView;
	private String url_shoplist, url_shoplist_1;
	/**
	 * Category id from the intent as text; a missing extra gives "0".
	 */
	private String id = "";
	/**
	 * page is the zero-based page last requested; page_count is -1 until the first load sets it
	 * from the total.
	 */
	private int page = 0, page_count = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_list);

		init();
	}

	@Override
	public void init() {
		getDateFromHttp = new GetDateFromHttp(this);

		url_shoplist_1 = InterfaceValues.createURL("indexmember.php");
		// n=10 and ct=1 are fixed query parameters; p and t are appended for each request.
		url_shoplist_1 += "&n=10&ct=1";

		Intent intent = getIntent();
		id = String.valueOf(intent.getIntExtra("id", 0));
		String title = intent.getStringExtra("title");
		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		listView = (ListView) findViewById(R.id.listview);
		refreshView = (PullToRefreshView) findViewById(R.id.refreshview);

		iv_left.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// Pauses image loading during a fling but not during a touch scroll.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);

		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		} else {
			tv_title.setText(getResources().getString(
					R.string.activity_shop_list_title));
		}
		url_shoplist = url_shoplist_1 + "&p=" + page + "&t=" + id;
		new Thread(new DataRunnable(0, 150)).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		ShopItemBean shopItemBean = (ShopItemBean) parent
				.getItemAtPosition(position);
		Intent detailIntent = new Intent(ShopListActivity.this,
				ShopDetailActivity_1.class);
		detailIntent.putExtra("id", shopItemBean.getId());
		startActivity(detailIntent);
	}

	@Override
	public void addData(int type) {
		switch (type) {
		case 0:
			if (shopListBean != null && shopListBean.getList() != null
					&& shopListBean.getList().size() > 0) {
				tv_tips.setVisibility(View.GONE);
			} else {
				tv_tips.setVisibility(View.VISIBLE);
			}
			// Reached only after the runnable confirmed shopListBean is non-null. A non-numeric
			// total makes Integer.valueOf throw NumberFormatException, and an empty one counts as
			// a single page.
			if (!TextUtils.isEmpty(shopListBean.getTotal())) {
				page_count = Integer.valueOf(shopListBean.getTotal());
			} else {
				page_count = 1;
			}
			// The first load creates and sets the adapter; later header refreshes reuse it through
			// updata.
			if (shopListAdapter == null) {
				shopListAdapter = new ShopListAdapter(ShopListActivity.this,
						shopListBean.getList());
				listView.setAdapter(shopListAdapter);
			} else {
				shopListAdapter.updata(shopListBean.getList());
			}
			break;
		case 1:
			// Appends only if an earlier full load created the adapter.
			if (shopListAdapter != null) {
				shopListAdapter.addMore(shopListBean.getList());
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (shopListAdapter != null && shopListAdapter.getCount() > 0) {
			// Treats page_count as the number of pages: with page_count 3, pulls load pages 1 and
			// 2, then 2 < 2 fails and the footer just closes.
			if (page < page_count - 1) {
				page++;
				url_shoplist = url_shoplist_1 + "&p=" + page + "&t=" + id;
				new Thread(new DataRunnable(1, 0)).start();
			} else {
				dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
			}
		} else {
			dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets to the first page; the response replaces the list in addData(0).
		page = 0;
		url_shoplist = url_shoplist_1 + "&p=" + page + "&t=" + id;
		new Thread(new DataRunnable(0, 0)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shopListAdapter != null) {
			// Lets the adapter free its resources when the screen is destroyed.
			shopListAdapter.release();
		}
	}

	class DataRunnable implements Runnable {
		// 初始化数据的序列号由子类标识，如0，1，2……
		// 该序列号可在addData方法中用来判断数据初始化完成后进行哪一步操作。
		private int type;

		// sleep:线程开始前是否需要停顿
		private int sleep = 0;

		// 初始化
		// initType：数据初始化的序列号
		// delay：线程开始前等待的毫秒数
		public DataRunnable(int initType, int delay) {
			this.type = initType;
			this.sleep = delay;
		}

		@Override
		public void run() {
			// 准备线程消息
			Looper.prepare();
			// 如果构造时提供的停顿时间大于0，停留相应时间。
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// 向pgHandler发送开始加载数据的请求
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);

			String content;
			// 用swtich管理线程
			switch (type) {
			case 0:
				content = getDateFromHttp.obtainData(url_shoplist, 10000, true);
				if (!TextUtils.isEmpty(content)) {
					shopListBean = ParseData.parseShopList(content);
					if (shopListBean != null)
						dataHandler.sendEmptyMessage(MSG_ADDDATA);
					else
						dataHandler.sendEmptyMessage(MSG_GETDATA_FAIL);
				} else {
					dataHandler.sendEmptyMessage(MSG_GETDATA_FAIL);
				}
				// Header completion is posted after both success and failure, so the pull
				// indicator always closes.
				dataHandler.sendEmptyMessage(MSG_HEADER_CANCEL);
				break;
			case 1:
				content = getDateFromHttp.obtainData(url_shoplist, 10000, true);
				if (!TextUtils.isEmpty(content)) {
					shopListBean = ParseData.parseShopList(content);
					if (shopListBean != null)
						dataHandler.sendEmptyMessage(MSG_ADDMORE);
					else
						page--;
				} else {
					// Rolls the page counter back, as the parse-failure branch does, so the next
					// footer pull asks for the same page again.
					page--;
				}
				// Footer completion is posted whatever the outcome.
				dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
				break;
			}

			// 向pgHandler发送加载完毕的请求
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// 请求已处理完：先退出本线程的Looper，loop()随即返回，线程结束
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	private Handler dataHandler = new Handler() {
		@Override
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
				// Shows the tip without clearing rows already in the list.
				tv_tips.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
}
