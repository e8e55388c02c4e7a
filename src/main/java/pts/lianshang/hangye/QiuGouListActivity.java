/*
 * Shows a paged list of purchase requests, either for a category or for one shop, as chosen by the
 * "type" extra. init picks the endpoint, builds url_qg for page 0 and starts DataRunnable. That
 * thread parses the reply into the shared qiuGouListBean and posts messages to dataHandler, which
 * calls addData on the UI thread to fill or extend the adapter. Pulling the header reloads page 0
 * and replaces the list, while pulling the footer loads the next page and appends it, with page
 * and page_count tracking the position. Every request ends with a message that closes the matching
 * pull indicator, and tapping a row opens QiuGouDetailActivity.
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

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.adapter.QiuGouListAdapter;
import pts.lianshang.hangye.control.GetDateFromHttp;
import pts.lianshang.hangye.control.ParseData;
import pts.lianshang.hangye.data.InterfaceValues;
import pts.lianshang.hangye.data.QiuGouItemBean;
import pts.lianshang.hangye.data.QiuGouListBean;
import pts.lianshang.hangye.widget.PullToRefreshView;

public class QiuGouListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private static final int MSG_ADDDATA = 1;
	private static final int MSG_ADDMORE = 2;
	private static final int MSG_FOOTER_CANCEL = 3;
	private static final int MSG_HEADER_CANCEL = 4;
	private static final int MSG_GETDATA_FAIL = 5;

	public static final int TYPE_QGTYPE = 1;// 请求获取求购信息，根据求购信息类别,显示求购列表
	public static final int TYPE_SHOPDETAIL = 2;// 请求获取求购信息，根据店铺id,显示他的店铺的求购列表

	private ImageView iv_left;
	private TextView tv_title, tv_tips;
	private ListView listView;
	private GetDateFromHttp getDateFromHttp;
	private QiuGouListBean qiuGouListBean;
	private PullToRefreshView refreshView;
	private QiuGouListAdapter qiuGouListAdapter;
	/**
	 * page is zero-based. page_count stays -1 until the first load and then holds the reply's
	 * total, and footer loads stop once page reaches page_count - 1.
	 */
	private int page = 0, type = TYPE_QGTYPE, page_count = -1;
	private String url_qg, url_qg_1, id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiugou_list);

		init();
	}

	@Override
	public void init() {
		getDateFromHttp = new GetDateFromHttp(this);

		// String.valueOf of an int always yields digits, so id is never empty and a missing extra
		// becomes "0"; the isEmpty check below therefore always passes.
		id = String.valueOf(getIntent().getIntExtra("id", 0));
		// Any type other than the two constants matches neither branch here or below, so url_qg_1
		// and url_qg stay null.
		type = getIntent().getIntExtra("type", TYPE_QGTYPE);
		if (type == TYPE_QGTYPE) {
			url_qg_1 = InterfaceValues.createURL("indexbuy.php") + "&n=10";
		} else if (type == TYPE_SHOPDETAIL) {
			url_qg_1 = InterfaceValues.createURL("indexmember.php") + "&n=10";
		}
		String title = getIntent().getStringExtra("title");

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		listView = (ListView) findViewById(R.id.listview);
		refreshView = (PullToRefreshView) findViewById(R.id.refreshview);

		iv_left.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);

		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));

		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		} else {
			tv_title.setText(getResources().getString(
					R.string.activity_qiugou_list_title));
		}

		if (!TextUtils.isEmpty(id)) {
			if (type == TYPE_QGTYPE) {// 根据求购信息类别,显示求购列表（默认）
				url_qg = url_qg_1 + "&p=" + page + "&t=" + id;

			} else if (type == TYPE_SHOPDETAIL) {// 根据店铺id,显示他的店铺的求购列表
				url_qg = url_qg_1 + "&p=" + page + "&d=" + id;
			}

			// The 150 ms sleep on the worker delays only this first request; the refresh handlers
			// pass 0.
			new Thread(new DataRunnable(0, 150)).start();
		}
	}

	@Override
	public void addData(int type) {
		switch (type) {
		case 0:
			if (qiuGouListBean != null && qiuGouListBean.getList() != null
					&& qiuGouListBean.getList().size() > 0) {
				tv_tips.setVisibility(View.GONE);
			} else {
				tv_tips.setVisibility(View.VISIBLE);
			}
			// The total is read as the page count: for example, "3" allows pages 0, 1 and 2. An
			// empty total means a single page, so footer pulls load nothing more.
			if (!TextUtils.isEmpty(qiuGouListBean.getTotal())) {
				page_count = Integer.valueOf(qiuGouListBean.getTotal());
			} else {
				page_count = 1;
			}

			// The first load creates the adapter; later page-0 loads from a header pull replace
			// its data through updata instead.
			if (qiuGouListAdapter == null) {
				qiuGouListAdapter = new QiuGouListAdapter(this,
						qiuGouListBean.getList());
				listView.setAdapter(qiuGouListAdapter);
			} else {
				qiuGouListAdapter.updata(qiuGouListBean.getList());
			}
			break;
		case 1:
			// Appends the next page to the existing items; qiuGouListBean now holds only that
			// page, not the whole list.
			if (qiuGouListAdapter != null) {
				qiuGouListAdapter.addMore(qiuGouListBean.getList());
			}
			break;

		default:
			break;
		}
	}

	class DataRunnable implements Runnable {

		/**
		 * which selects the request kind, 0 for a fresh page-0 load and 1 for a next-page load;
		 * the outer type field separately decides which parser reads the reply.
		 */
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

			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);

			String resultString = "";
			switch (which) {
			case 0:
				resultString = getDateFromHttp.obtainData(url_qg,
						10000, true);
				if (!TextUtils.isEmpty(resultString)) {
					if (type == TYPE_QGTYPE) {// 根据求购信息类别,显示求购列表（默认）
						qiuGouListBean = ParseData
								.parseQiuGouList(resultString);// 解析json
					} else if (type == TYPE_SHOPDETAIL) {// 根据店铺id,显示他的店铺的求购列表
						qiuGouListBean = ParseData
								.parseQiuGouListFromShop(resultString);// 解析json
					}
					if (qiuGouListBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDDATA);
					} else {
						dataHandler.sendEmptyMessage(MSG_GETDATA_FAIL);
					}
				} else {
					dataHandler.sendEmptyMessage(MSG_GETDATA_FAIL);
				}

				// Sent after the data or failure message; dataHandler handles them in order, so
				// the header indicator closes after the list is updated.
				dataHandler.sendEmptyMessage(MSG_HEADER_CANCEL);
				break;
			case 1:
				resultString = getDateFromHttp.obtainData(url_qg,
						10000, true);
				if (!TextUtils.isEmpty(resultString)) {
					if (type == TYPE_QGTYPE) {// 根据求购信息类别,显示求购列表（默认）
						qiuGouListBean = ParseData
								.parseQiuGouList(resultString);// 解析json
					} else if (type == TYPE_SHOPDETAIL) {// 根据店铺id,显示他的店铺的求购列表
						qiuGouListBean = ParseData
								.parseQiuGouListFromShop(resultString);// 解析json
					}
					if (qiuGouListBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDMORE);
					} else {
						// Rolls page back so the next footer pull asks for the same page again; no
						// MSG_ADDMORE is sent and the list is unchanged.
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
	 * Created on the UI thread with the activity, so all list, tips and refresh-view updates
	 * happen there even though the messages come from worker threads.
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
				// Shows the tips text but leaves any earlier items in the adapter.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The rows come from QiuGouListAdapter, so each is a QiuGouItemBean whose id is passed as
		// the "id" extra that QiuGouDetailActivity reads.
		QiuGouItemBean qiuGouItemBean = (QiuGouItemBean) parent
				.getItemAtPosition(position);
		Intent qiugou_detail_intent = new Intent(this,
				QiuGouDetailActivity.class);
		qiugou_detail_intent.putExtra("id", qiuGouItemBean.getId());
		startActivity(qiugou_detail_intent);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to page 0 makes a later footer pull continue from page 1 once the list is
		// replaced.
		page = 0;
		if (type == TYPE_QGTYPE) {// 根据求购信息类别,显示求购列表（默认）
			url_qg = url_qg_1 + "&p=" + page + "&t=" + id;

		} else if (type == TYPE_SHOPDETAIL) {// 根据店铺id,显示他的店铺的求购列表
			url_qg = url_qg_1 + "&p=" + page + "&d=" + id;
		}
		new Thread(new DataRunnable(0, 0)).start();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With no adapter or no rows there is nothing to extend, so the footer indicator is just
		// closed. The same happens when page is already the last, for example page 2 with
		// page_count 3.
		if (qiuGouListAdapter != null && qiuGouListAdapter.getCount() > 0) {
			if (page < page_count - 1) {
				// page is advanced before the request and rolled back by DataRunnable if that
				// request fails.
				page++;
				if (type == TYPE_QGTYPE) {// 根据求购信息类别,显示求购列表（默认）
					url_qg = url_qg_1 + "&p=" + page + "&t=" + id;

				} else if (type == TYPE_SHOPDETAIL) {// 根据店铺id,显示他的店铺的求购列表
					url_qg = url_qg_1 + "&p=" + page + "&d=" + id;
				}
				new Thread(new DataRunnable(1, 0)).start();
			} else {
				dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
			}
		} else {
			dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
		}
	}

}
