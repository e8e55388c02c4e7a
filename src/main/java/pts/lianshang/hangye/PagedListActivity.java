/*
 * Shared base for paged lists. init() sets the title (the "title" extra, else getDefaultTitle())
 * and loads page 0. Pulling the header reloads page 0; pulling the footer fetches the next page.
 * Each load runs DataRunnable on its own thread: it fetches url_list, lets the subclass parse() it
 * into total and list, and posts a result code to dataHandler. dataHandler then calls addData on
 * the main thread to replace or append rows, and ends the pull animation.
 */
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

import java.util.List;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.adapter.ItemListAdapter;
import pts.lianshang.hangye.control.GetDateFromHttp;
import pts.lianshang.hangye.widget.PullToRefreshView;

/**
 * 分页列表（资讯、产品）：下拉重新加载第0页，上拉加载下一页，Total 为页数
 */
public abstract class PagedListActivity<T> extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private static final int MSG_ADDDATA = 1;
	private static final int MSG_ADDMORE = 2;
	private static final int MSG_FOOTER_CANCEL = 3;
	private static final int MSG_HEADER_CANCEL = 4;
	private static final int MSG_GETDATA_FAIL = 5;

	private ImageView iv_left;
	private TextView tv_title, tv_tips;
	protected ListView listView;
	private GetDateFromHttp getDateFromHttp;
	private PullToRefreshView refreshView;
	private ItemListAdapter<T> listAdapter;
	/**
	 * page is the last requested page. page_count stays -1 until the first successful reload sets
	 * it from total.
	 */
	private int page = 0, page_count = -1;
	/**
	 * url_list_1 is the subclass URL without a page. url_list is that plus "&p=" and the page to
	 * fetch.
	 */
	private String url_list, url_list_1;
	// 最近一次解析的页数与条目
	protected String total;
	protected List<T> list;

	/** 列表的请求地址，不含页码 p */
	abstract String getListUrl();

	abstract int getDefaultTitle();

	/** 解析一页，设置 total 与 list；无法解析时返回 false */
	abstract boolean parse(String content);

	abstract ItemListAdapter<T> createAdapter(List<T> list);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiugou_list);

		init();
	}

	@Override
	public void init() {
		getDateFromHttp = new GetDateFromHttp(this);

		url_list_1 = getListUrl();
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
			tv_title.setText(getResources().getString(getDefaultTitle()));
		}

		url_list = url_list_1 + "&p=" + page;
		new Thread(new DataRunnable(0, 150)).start();
	}

	@Override
	public void addData(int type) {
		switch (type) {
		case 0:
			if (list != null && list.size() > 0) {
				tv_tips.setVisibility(View.GONE);
			} else {
				tv_tips.setVisibility(View.VISIBLE);
			}
			// total is a page count: "3" allows pages 0 to 2, while an empty total allows a single
			// page.
			if (!TextUtils.isEmpty(total)) {
				page_count = Integer.valueOf(total);
			} else {
				page_count = 1;
			}

			// The adapter is created once; later reloads replace its rows.
			if (listAdapter == null) {
				listAdapter = createAdapter(list);
				listView.setAdapter(listAdapter);
			} else {
				listAdapter.updata(list);
			}
			break;
		case 1:
			if (listAdapter != null) {
				listAdapter.addMore(list);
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

			// Progress is shown here and dismissed on every path through run().
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);

			String resultString = "";
			switch (which) {
			case 0:
				// Reload: a failed fetch or parse shows the tips view, and the header pull ends
				// either way.
				resultString = getDateFromHttp.obtainData(url_list, 10000, true);
				if (!TextUtils.isEmpty(resultString)) {
					if (parse(resultString)) {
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
				// Next page: on failure, page steps back so the next footer pull retries the same
				// page. The footer pull ends either way.
				resultString = getDateFromHttp.obtainData(url_list, 10000, true);
				if (!TextUtils.isEmpty(resultString)) {
					if (parse(resultString)) {
						dataHandler.sendEmptyMessage(MSG_ADDMORE);
					} else {
						page--;
					}
				} else {
					page--;
				}

				dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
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
	 * Created on the main thread during construction, so every case here touches views and the
	 * adapter only there.
	 */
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
		// Reloads with no delay, unlike the first load in init().
		page = 0;
		url_list = url_list_1 + "&p=" + page;
		new Thread(new DataRunnable(0, 0)).start();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (listAdapter != null && listAdapter.getCount() > 0) {
			// More is loaded only when rows are shown and another page exists. With page_count 3
			// and page 2, the check 2 < 2 fails and the footer just completes.
			if (page < page_count - 1) {
				page++;
				url_list = url_list_1 + "&p=" + page;
				new Thread(new DataRunnable(1, 0)).start();
			} else {
				dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
			}
		} else {
			dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
		}
	}

}
