/*
 * Shows a shop's score and comments. init() prints the "score" extra and, when an "id" extra is
 * present, starts DataRunnable to fetch the comments on a background thread. The result is stored
 * in commentListBean and signalled to dataHandler. On the main thread, dataHandler either fills
 * listView through CommentAdapter or shows tv_tips.
 */
package pts.lianshang.hangye;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.control.GetDateFromHttp;
import pts.lianshang.hangye.control.ParseData;
import pts.lianshang.hangye.data.CommentItemBean;
import pts.lianshang.hangye.data.CommentListBean;
import pts.lianshang.hangye.data.InterfaceValues;

/**
 * 评分与评论
 */
public class ShopStarActivity extends BaseActivity implements View.OnClickListener {

	private static final int MSG_ADDDATA = 1;
	private static final int MSG_GETDATA_FAIL = 2;

	private ImageView iv_left;
	private TextView tv_title, tv_score, tv_tips;
	private ListView listView;
	private GetDateFromHttp getDateFromHttp;
	/**
	 * Written on the worker thread before MSG_ADDDATA is sent; addData reads it only after that.
	 */
	private CommentListBean commentListBean;
	private String url_comment, id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_star);

		init();
	}

	@Override
	public void init() {
		getDateFromHttp = new GetDateFromHttp(this);
		id = getIntent().getStringExtra("id");
		String score = getIntent().getStringExtra("score");

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_score = (TextView) findViewById(R.id.tv_1);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		listView = (ListView) findViewById(R.id.listview);

		iv_left.setOnClickListener(this);
		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));
		tv_title.setText(getResources().getString(
				R.string.activity_shop_star_title));

		// 未加载详情时传来的是"null"
		if (TextUtils.isEmpty(score) || score.equals("null"))
			score = "0";
		tv_score.setText("评分: " + score + "星");

		// Without an id, no request is made and the tips show at once.
		if (!TextUtils.isEmpty(id)) {
			url_comment = InterfaceValues.createURL("indexcomments.php")
					+ "&d=" + id;
			new Thread(new DataRunnable(0, 150)).start();
		} else {
			tv_tips.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void addData(int type) {
		switch (type) {
		case 0:
			// An empty or missing list also shows the tips; the adapter is only set when there are
			// comments.
			if (commentListBean.getList() != null
					&& commentListBean.getList().size() > 0) {
				tv_tips.setVisibility(View.GONE);
				listView.setAdapter(new CommentAdapter(commentListBean
						.getList()));
			} else {
				tv_tips.setVisibility(View.VISIBLE);
			}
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
			// prepare() gives this thread a Looper, so Looper.myLooper() at the end has one to
			// quit.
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
				resultString = getDateFromHttp.obtainData(url_comment,
						10000, true);
				// An empty response leaves commentListBean unchanged (null on the first load),
				// which leads to MSG_GETDATA_FAIL. A null parse does the same.
				if (!TextUtils.isEmpty(resultString)) {
					commentListBean = ParseData.parseCommentList(resultString);
				}
				if (commentListBean != null) {
					dataHandler.sendEmptyMessage(MSG_ADDDATA);
				} else {
					dataHandler.sendEmptyMessage(MSG_GETDATA_FAIL);
				}
				break;

			default:
				break;
			}

			// Dismissed on every path, whether or not comments arrived.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// 请求已处理完：先退出本线程的Looper，loop()随即返回，线程结束
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Created on the main thread during construction, so views are touched only there.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA:
				addData(0);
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

	/**
	 * 评论列表: 第一行 名字 + 时间, 第二行 内容
	 */
	class CommentAdapter extends ArrayAdapter<CommentItemBean> {

		/**
		 * text1 is the field ArrayAdapter fills on its own; getView then overwrites it and sets
		 * text2.
		 */
		public CommentAdapter(List<CommentItemBean> list) {
			super(ShopStarActivity.this, android.R.layout.simple_list_item_2,
					android.R.id.text1, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView inflates or recycles the simple_list_item_2 row and sets text1 from
			// the item; both lines are then set below. Name "A" and time "T" give "A  T", joined
			// by two spaces.
			View view = super.getView(position, convertView, parent);
			CommentItemBean item = getItem(position);
			((TextView) view.findViewById(android.R.id.text1)).setText(item
					.getName() + "  " + item.getAddTime());
			((TextView) view.findViewById(android.R.id.text2)).setText(item
					.getContent());
			return view;
		}
	}
}
