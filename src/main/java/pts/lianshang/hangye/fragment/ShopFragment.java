/*
 * Lists the shop categories and opens the shop list for the tapped one. The category tree is
 * cached in the static typeList_shop, and init shows it at once when it is already set. Otherwise
 * a DataRunnable thread fetches member_json.php, parses it, stores the result in the cache and
 * posts MSG_ADDDATA_SHOP so that dataHandler redraws the list on its own thread. The inherited
 * pgHandler shows and dismisses the progress indicator around each fetch.
 */
package pts.lianshang.hangye.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.ShopListActivity;
import pts.lianshang.hangye.control.GetDateFromHttp;
import pts.lianshang.hangye.control.ParseData;
import pts.lianshang.hangye.data.InterfaceValues;
import pts.lianshang.hangye.data.TypeItem;

/**
 * 商铺分类
 */
public class ShopFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * 商铺分类, 与注册界面共用
	 */
	public static List<TypeItem> typeList_shop;

	private static final int MSG_ADDDATA_SHOP = 0x1;

	private ImageView iv_left, iv_right;

	private TextView tv_title;

	private ListView listView;

	private GetDateFromHttp getDateFromHttp;

	private String url_shop_type;

	/**
	 * Created with no explicit Looper, so it binds to the thread that constructs the fragment, and
	 * addData touches the ListView from that thread rather than from the worker.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA_SHOP:
				addData(0);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_typelist, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	void init() {
		getDateFromHttp = new GetDateFromHttp(getActivity());
		url_shop_type = InterfaceValues.createURL("member_json.php");
		iv_left = (ImageView) getView().findViewById(R.id.iv_title_left);
		iv_right = (ImageView) getView().findViewById(R.id.iv_title_right);
		tv_title = (TextView) getView().findViewById(R.id.tv_title);
		listView = (ListView) getView().findViewById(R.id.listview);

		tv_title.setText(getResources().getString(R.string.shop_title));
		iv_left.setVisibility(View.INVISIBLE);
		iv_right.setImageDrawable(getResources().getDrawable(
				R.drawable.home_bar_column_button));

		iv_right.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		// The cache outlives this fragment, so revisiting the screen skips the network.
		if (typeList_shop != null) {
			addData(0);
		} else {
			// Type 0 is the only fetch DataRunnable handles; it starts after a 150 ms pause.
			new Thread(new DataRunnable(0, 150)).start();
		}
	}

	@Override
	void addData(int type) {
		switch (type) {
		case 0:
			List<String> names = new ArrayList<String>();
			// Only reached once typeList_shop is non-null: either init found it set, or the worker
			// assigned it before sending MSG_ADDDATA_SHOP.
			for (TypeItem item : typeList_shop) {
				names.add(item.getName());
			}
			listView.setAdapter(new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_1, names));
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_right:
			toggle();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TypeItem item = typeList_shop.get(position);
		Intent intent = new Intent(getActivity(), ShopListActivity.class);
		// ptsid is parsed with Integer.valueOf and sent as an Integer extra, so it has to be
		// decimal text.
		intent.putExtra("id", Integer.valueOf(item.getPtsid()));
		intent.putExtra("title", item.getName());
		startActivity(intent);
	}

	/**
	 * Background job chosen by type, with an optional delay in milliseconds before it starts.
	 */
	class DataRunnable implements Runnable {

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
			// The dismiss message below is sent whether or not the fetch succeeds.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
			switch (type) {
			case 0:
				String content = getDateFromHttp.obtainData(url_shop_type,
						10000, true);
				if (!TextUtils.isEmpty(content)) {
					List<TypeItem> list = ParseData.parseTypeList(content);
					// On an empty reply or unparseable JSON nothing is cached or posted, so the
					// list stays blank and the next init tries again.
					if (list != null) {
						typeList_shop = list;
						dataHandler.sendEmptyMessage(MSG_ADDDATA_SHOP);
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

}
