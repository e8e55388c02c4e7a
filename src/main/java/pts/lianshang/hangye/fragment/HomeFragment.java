/*
 * Builds the home screen from two JSON feeds, the news categories and the home page content, each
 * fetched on its own worker thread. A good response is parsed into shared fields and rendered
 * through dataHandler, and its raw text is then cached in a database row. An empty or unparseable
 * response loads that cached row instead. Rendering fills a banner carousel, six tiles, a news
 * list and a row of category tabs, and stores routing data in view tags. Clicks read those tags
 * back: type "0" opens an app screen chosen by key and id, and type "1" opens a web address.
 */
package pts.lianshang.hangye.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.MainActivity;
import pts.lianshang.hangye.NewsDetailActivity;
import pts.lianshang.hangye.NewsListActivity;
import pts.lianshang.hangye.ProductListActivity;
import pts.lianshang.hangye.ShopDetailActivity;
import pts.lianshang.hangye.ShopListActivity;
import pts.lianshang.hangye.adapter.HomeNewsListAdapter;
import pts.lianshang.hangye.control.CheckForString;
import pts.lianshang.hangye.control.GetDateFromHttp;
import pts.lianshang.hangye.control.ParseData;
import pts.lianshang.hangye.control.SaveInfoService;
import pts.lianshang.hangye.data.BannerItemBean;
import pts.lianshang.hangye.data.FragmentType;
import pts.lianshang.hangye.data.HomeBean;
import pts.lianshang.hangye.data.InterfaceValues;
import pts.lianshang.hangye.data.NewsItemBean;
import pts.lianshang.hangye.data.TypeItem;
import pts.lianshang.hangye.database.DBAdapter;
import pts.lianshang.hangye.widget.ScrollImageView;

/**
 * Listens for three kinds of click: the title icons and tiles, rows of the news list, and the
 * current page of the banner carousel.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, ScrollImageView.CurrentItemClickListener {

	private ScrollImageView mScrollImageView;
	private ListView listView;

	private RelativeLayout relative_1;
	private RelativeLayout relative_2;
	private RelativeLayout relative_3;
	private RelativeLayout relative_4;
	private RelativeLayout relative_5;
	private RelativeLayout relative_6;

	private LinearLayout linear_search;
	private LinearLayout linear_news_type;

	private TextView tv_b1;
	private TextView tv_b2;
	private TextView tv_b3;
	private TextView tv_b4;
	private TextView tv_b5;
	private TextView tv_b6;

	private TextView tv_s1;
	private TextView tv_s2;
	private TextView tv_s3;
	private TextView tv_s4;
	private TextView tv_s5;
	private TextView tv_s6;

	private ImageView iv_1;
	private ImageView iv_2;
	private ImageView iv_3;
	private ImageView iv_4;
	private ImageView iv_5;
	private ImageView iv_6;
	private ImageView iv_title_search;

	private ImageView iv_title_right;	
	private ImageView iv_title_left;
	private ImageView iv_title;	
	private TextView tv_title;
	
	private HomeNewsListAdapter mNewsListAdapter;

	/**
	 * Static, so it is shared by every instance of this fragment. It is written by the fetch and
	 * cache threads and read when tabs are rendered and clicked.
	 */
	public static List<TypeItem> typeList_zixun;
	private DisplayMetrics displayMetrics;
	private String url_type_zixun;
	private String url_home;

	private ImageLoader imageLoader;
	private GetDateFromHttp getDateFromHttp;
	private DBAdapter dbAdapter;

	private SaveInfoService saveInfoService;

	/**
	 * Set by the home fetch thread or by the cache reader, then read by addData(1) on the
	 * dataHandler thread.
	 */
	private HomeBean homeBean;

	/**
	 * Each value is a separate case in dataHandler, so the codes must stay distinct.
	 */
	public static final int MSG_ADDDATA_ZIXUN_TYPE = 0;
	public static final int MSG_ADDDATA_HOME = 1;
	public static final int MSG_SAVEDATA_NATIVE_HOME = 2;
	public static final int MSG_GETDATA_NATIVE_HOME = 3;
	public static final int MSG_SAVEDATA_NATIVE_NEWSTYPE = 4;
	public static final int MSG_GETDATA_NATIVE_NEWSTYPE = 5;

	/**
	 * Created without a Looper, so it runs on the thread that built the fragment. Every view
	 * update and every cache write goes through here. Codes 0/1 render while the fragment is still
	 * attached (a fetch may answer after the user left), 2/4 save the raw response,
	 * and 3/5 load the saved copy.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA_ZIXUN_TYPE:
				if (isAdded())
					addData(0);
				break;
			case MSG_ADDDATA_HOME:
				if (isAdded())
					addData(1);
				break;
			case MSG_SAVEDATA_NATIVE_HOME:
				saveDataToNative(String.valueOf(msg.obj), DBAdapter.ROW_HOME);
				break;
			case MSG_GETDATA_NATIVE_HOME:
				readDataFromNative(DBAdapter.ROW_HOME);
				break;
			case MSG_SAVEDATA_NATIVE_NEWSTYPE:
				saveDataToNative(String.valueOf(msg.obj), DBAdapter.ROW_NEWS);
				break;
			case MSG_GETDATA_NATIVE_NEWSTYPE:
				readDataFromNative(DBAdapter.ROW_NEWS);
			}
		};
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, null);

		return view;
	}
	
	/**
	 * init() calls getView(), which returns the inflated layout only after onCreateView has run,
	 * so it is called from here rather than from onCreate.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	void init() {
		// Helpers and views are set up and sized first. The two fetch threads start last, so every
		// view exists before a render message can arrive.
		displayMetrics = getResources().getDisplayMetrics();
		getDateFromHttp = new GetDateFromHttp(getActivity());
		saveInfoService = new SaveInfoService(getActivity());
		url_type_zixun = InterfaceValues.createURL("article_json.php");
		url_home = InterfaceValues.createURL("index_json.php");

		imageLoader = ImageLoader.getInstance();
		dbAdapter = new DBAdapter(getActivity());

		iv_title_left = (ImageView) getView().findViewById(R.id.iv_title_left);
		iv_title_right = (ImageView) getView().findViewById(
				R.id.iv_title_right);
		tv_title = (TextView) getView().findViewById(R.id.tv_title);
		iv_title = (ImageView) getView().findViewById(R.id.iv_title);
		iv_title_search = (ImageView) getView().findViewById(
				R.id.iv_title_search);

		mScrollImageView = (ScrollImageView) getView().findViewById(
				R.id.scrollimage);
		linear_news_type = (LinearLayout) getView().findViewById(
				R.id.linear_news_type);

		listView = (ListView) getView().findViewById(R.id.listview);
		listView.setFocusable(false);

		linear_search = (LinearLayout) getView().findViewById(
				R.id.linear_search);

		relative_1 = (RelativeLayout) getView().findViewById(R.id.relative_1);
		relative_2 = (RelativeLayout) getView().findViewById(R.id.relative_2);
		relative_3 = (RelativeLayout) getView().findViewById(R.id.relative_3);
		relative_4 = (RelativeLayout) getView().findViewById(R.id.relative_4);
		relative_5 = (RelativeLayout) getView().findViewById(R.id.relative_5);
		relative_6 = (RelativeLayout) getView().findViewById(R.id.relative_6);

		tv_b1 = (TextView) getView().findViewById(R.id.tv_b1);
		tv_b2 = (TextView) getView().findViewById(R.id.tv_b2);
		tv_b3 = (TextView) getView().findViewById(R.id.tv_b3);
		tv_b4 = (TextView) getView().findViewById(R.id.tv_b4);
		tv_b5 = (TextView) getView().findViewById(R.id.tv_b5);
		tv_b6 = (TextView) getView().findViewById(R.id.tv_b6);

		tv_s1 = (TextView) getView().findViewById(R.id.tv_s1);
		tv_s2 = (TextView) getView().findViewById(R.id.tv_s2);
		tv_s3 = (TextView) getView().findViewById(R.id.tv_s3);
		tv_s4 = (TextView) getView().findViewById(R.id.tv_s4);
		tv_s5 = (TextView) getView().findViewById(R.id.tv_s5);
		tv_s6 = (TextView) getView().findViewById(R.id.tv_s6);

		iv_1 = (ImageView) getView().findViewById(R.id.iv_1);
		iv_2 = (ImageView) getView().findViewById(R.id.iv_2);
		iv_3 = (ImageView) getView().findViewById(R.id.iv_3);
		iv_4 = (ImageView) getView().findViewById(R.id.iv_4);
		iv_5 = (ImageView) getView().findViewById(R.id.iv_5);
		iv_6 = (ImageView) getView().findViewById(R.id.iv_6);

		tv_title.setVisibility(View.GONE);
		iv_title.setImageResource(R.drawable.logo);
		iv_title.setVisibility(View.VISIBLE);
		
		iv_title_left.setImageDrawable(getResources().getDrawable(
				R.drawable.home_bar_member_button));
		iv_title_right.setImageDrawable(getResources().getDrawable(
				R.drawable.home_bar_column_button));

		iv_title_left.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
		iv_title_search.setOnClickListener(this);

		// Keeps the banner at a 640:310 width-to-height ratio using integer arithmetic. For a
		// width of 720 px the height is 310*720/640 = 348 px after truncation.
		mScrollImageView.getLayoutParams().height = (310 * displayMetrics.widthPixels) / 640;
		mScrollImageView.setSelectedDrawableColor(getResources().getColor(
				R.drawable.yellow));
		mScrollImageView.setUnSelectDrawableColor(getResources().getColor(
				R.drawable.white));
		mScrollImageView.setCurrentClickListener(this);

		// Each tile is one third of the screen width, plus 5 scaled pixels. With a width of 720
		// and scaledDensity 2.0 the height is 240 + 10 = 250 px.
		relative_1.getLayoutParams().height = (int) (displayMetrics.widthPixels
				/ 3 + 5 * displayMetrics.scaledDensity);
		relative_2.getLayoutParams().height = (int) (displayMetrics.widthPixels
				/ 3 + 5 * displayMetrics.scaledDensity);
		relative_3.getLayoutParams().height = (int) (displayMetrics.widthPixels
				/ 3 + 5 * displayMetrics.scaledDensity);
		relative_4.getLayoutParams().height = (int) (displayMetrics.widthPixels
				/ 3 + 5 * displayMetrics.scaledDensity);
		relative_5.getLayoutParams().height = (int) (displayMetrics.widthPixels
				/ 3 + 5 * displayMetrics.scaledDensity);
		relative_6.getLayoutParams().height = (int) (displayMetrics.widthPixels
				/ 3 + 5 * displayMetrics.scaledDensity);

		// The icon is half the tile height and 1.48 times as wide as it is tall. For the 250 px
		// tile above it is 125 px high and 185 px wide.
		iv_1.getLayoutParams().height = (int) ((displayMetrics.widthPixels / 3 + 5 * displayMetrics.scaledDensity) / 2);
		iv_1.getLayoutParams().width = (int) ((((displayMetrics.widthPixels / 3 + 5 * displayMetrics.scaledDensity) / 2) * 148) / 100);
		iv_2.getLayoutParams().height = (int) ((displayMetrics.widthPixels / 3 + 5 * displayMetrics.scaledDensity) / 2);
		iv_2.getLayoutParams().width = (int) ((((displayMetrics.widthPixels / 3 + 5 * displayMetrics.scaledDensity) / 2) * 148) / 100);
		iv_3.getLayoutParams().height = (int) ((displayMetrics.widthPixels / 3 + 5 * displayMetrics.scaledDensity) / 2);
		iv_3.getLayoutParams().width = (int) ((((displayMetrics.widthPixels / 3 + 5 * displayMetrics.scaledDensity) / 2) * 148) / 100);
		iv_4.getLayoutParams().height = (int) ((displayMetrics.widthPixels / 3 + 5 * displayMetrics.scaledDensity) / 2);
		iv_4.getLayoutParams().width = (int) ((((displayMetrics.widthPixels / 3 + 5 * displayMetrics.scaledDensity) / 2) * 148) / 100);
		iv_5.getLayoutParams().height = (int) ((displayMetrics.widthPixels / 3 + 5 * displayMetrics.scaledDensity) / 2);
		iv_5.getLayoutParams().width = (int) ((((displayMetrics.widthPixels / 3 + 5 * displayMetrics.scaledDensity) / 2) * 148) / 100);
		iv_6.getLayoutParams().height = (int) ((displayMetrics.widthPixels / 3 + 5 * displayMetrics.scaledDensity) / 2);
		iv_6.getLayoutParams().width = (int) ((((displayMetrics.widthPixels / 3 + 5 * displayMetrics.scaledDensity) / 2) * 148) / 100);

		listView.setOnItemClickListener(this);
		// These PauseOnScrollListener arguments keep images loading during a normal scroll and
		// pause them only during a fling.
		listView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true));

		iv_title_search.setImageDrawable(getResources().getDrawable(
				R.drawable.home_search_icon_1));

		linear_search.setOnClickListener(this);

		relative_1.setOnClickListener(this);
		relative_2.setOnClickListener(this);
		relative_3.setOnClickListener(this);
		relative_4.setOnClickListener(this);
		relative_5.setOnClickListener(this);
		relative_6.setOnClickListener(this);

		// Both threads wait 150 ms before fetching. Only the home fetch (type 1) shows the
		// progress indicator, but both send the dismiss message.
		new Thread(new DataRunnable(0,150, false)).start();
		new Thread(new DataRunnable(1,150, true)).start();
	}

	@Override
	void addData(int type) {
		switch (type) {
		case 0:
			addDataZiXunType(typeList_zixun);
			break;
		case 1:
			if (homeBean != null) {
				addDataBanner(homeBean.getList_banner());
				addDataSixBtn(homeBean.getList_banner2());
				addDataNewsList(homeBean.getList_news());
			}
			break;
		}

	}

	/**
	 * Runs off the UI thread and posts a render message once the saved JSON parses. The lock on
	 * dbAdapter keeps two reads, or a read and a save, from opening and closing the same adapter
	 * at once. An empty or
	 * missing row renders nothing. Any exception is only printed.
	 */
	private void readDataFromNative(final int row) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					synchronized (dbAdapter) {
						dbAdapter.open();
						Cursor cursor = dbAdapter.select(row);
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								String content = cursor.getString(cursor
										.getColumnIndex("content"));
								if (!TextUtils.isEmpty(content)) {
									// The row number selects both the parser and the render
									// message, so a cached home row replaces homeBean and a cached
									// news row replaces the static category list.
									if (row == DBAdapter.ROW_HOME) {
										homeBean = ParseData
												.parseHomeBean(content);
										dataHandler
												.sendEmptyMessage(MSG_ADDDATA_HOME);
									} else if (row == DBAdapter.ROW_NEWS) {
										typeList_zixun = ParseData
												.parseTypeList(content);
										dataHandler
												.sendEmptyMessage(MSG_ADDDATA_ZIXUN_TYPE);
									}
								}
							}
							cursor.close();
							dbAdapter.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Runs on the dataHandler thread, under the same lock as the cache reads. An existing row is
	 * overwritten. Otherwise a new row is inserted under that number.
	 */
	private void saveDataToNative(String content, int row) {
		synchronized (dbAdapter) {
			dbAdapter.open();
			Cursor cursor = dbAdapter.select(row);
			// When select returns null, neither update nor insert runs, but the adapter is still
			// closed.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					dbAdapter.update(content, row);
				} else {
					dbAdapter.insert(content, row);
				}
				cursor.close();
			}
			dbAdapter.close();
		}
	}

	private void addDataZiXunType(List<TypeItem> list) {
		if (list == null || list.size() <= 0)
			return;

		// Each tab is a quarter of the screen width, so four tabs fill it, for example 180 px each
		// at 720 px. All tabs share this one params object.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				displayMetrics.widthPixels / 4, LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < list.size(); i++) {
			TypeItem item = list.get(i);
			TextView tView = new TextView(getActivity());
			tView.setLayoutParams(params);
			tView.setTextColor(getResources().getColor(R.drawable.black));
			tView.setTextSize(12);
			tView.setText(item.getName());
			// The id and the list index are stored on the tab. NewsTypeClickListener reads them
			// back when the tab is clicked.
			tView.setTag(R.string.tag_id, item.getPtsid());
			tView.setTag(R.integer.tag_pos, i);
			tView.setGravity(Gravity.CENTER);
			tView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.selector_typelist_1));
			tView.setOnClickListener(new NewsTypeClickListener());

			linear_news_type.addView(tView);
		}

	}

	private void addDataBanner(List<BannerItemBean> list) {
		if (list == null)
			return;

		// Builds one full-size ImageView per banner item. Items with an empty thumbnail still get
		// a page, but no image is loaded into it.
		List<ImageView> list_imgs = new ArrayList<ImageView>();

		android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < list.size(); i++) {
			BannerItemBean itemBean = list.get(i);
			ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			if (!TextUtils.isEmpty(itemBean.getThumbnail())) {
				imageLoader.displayImage(itemBean.getThumbnail(), iv);
			}

			// The link type is always stored. For "0" the screen key and id are added, and for "1"
			// the URL is added. Any other type leaves only the type tag, so switchByBanner ignores
			// clicks on that page.
			iv.setTag(R.string.tag_type, itemBean.getLurl());

			if (itemBean.getLurl().contentEquals("0")) {
				iv.setTag(R.string.tag_url, itemBean.getUrl_name());
				iv.setTag(R.string.tag_id, itemBean.getUrl_id());
			} else if (itemBean.getLurl().contentEquals("1")) {
				iv.setTag(R.string.tag_url, itemBean.getUrl());
			}

			list_imgs.add(iv);
		}

		mScrollImageView.addData(list_imgs);

	}

	private void addDataSixBtn(List<BannerItemBean> list) {
		if (list == null)
			return;

		// The index picks the tile, so item 0 fills tile 1, and so on. Items past the sixth are
		// ignored, and with fewer than six items the remaining tiles keep their previous content.
		for (int i = 0; i < list.size(); i++) {
			BannerItemBean itemBean = list.get(i);
			switch (i) {
			case 0:
				addDataBtnItem(itemBean, tv_b1, tv_s1, iv_1, relative_1);
				break;
			case 1:
				addDataBtnItem(itemBean, tv_b2, tv_s2, iv_2, relative_2);
				break;
			case 2:
				addDataBtnItem(itemBean, tv_b3, tv_s3, iv_3, relative_3);
				break;
			case 3:
				addDataBtnItem(itemBean, tv_b4, tv_s4, iv_4, relative_4);
				break;
			case 4:
				addDataBtnItem(itemBean, tv_b5, tv_s5, iv_5, relative_5);
				break;
			case 5:
				addDataBtnItem(itemBean, tv_b6, tv_s6, iv_6, relative_6);
				break;
			}
		}
	}

	private void addDataNewsList(List<NewsItemBean> list) {
		if (list == null)
			return;

		// The adapter is created and attached on the first render only. Later renders pass the new
		// list to updata.
		if (mNewsListAdapter == null) {
			mNewsListAdapter = new HomeNewsListAdapter(getActivity(), list);
			listView.setAdapter(mNewsListAdapter);
		} else {
			mNewsListAdapter.updata(list);
		}
	}

	private void addDataBtnItem(BannerItemBean itemBean, TextView tv_title,
			TextView tv_digist, ImageView iv_icon, RelativeLayout relative) {

		if (itemBean != null) {
			tv_title.setText(itemBean.getTitle());
			tv_digist.setText(itemBean.getInstructions());

			if (!TextUtils.isEmpty(itemBean.getThumbnail())) {
				imageLoader.displayImage(itemBean.getThumbnail(), iv_icon);
			}

			// Color.parseColor throws IllegalArgumentException for a string it cannot read, e.g.
			// one without the leading #. The tile then keeps its own background.
			if (!TextUtils.isEmpty(itemBean.getColor())) {
				try {
					relative.setBackgroundColor(Color.parseColor(itemBean
							.getColor()));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

			// Uses the same tag scheme as the banner pages, so switchByView can route a tile click
			// in the same way.
			relative.setTag(R.string.tag_type, itemBean.getLurl());

			if (itemBean.getLurl().contentEquals("0")) {
				relative.setTag(R.string.tag_url, itemBean.getUrl_name());
				relative.setTag(R.string.tag_id, itemBean.getUrl_id());
			} else if (itemBean.getLurl().contentEquals("1")) {
				relative.setTag(R.string.tag_url, itemBean.getUrl());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_search:
		case R.id.iv_title_search:
			((MainActivity) getActivity()).switchContentFragment(FragmentType.TYPE_SEARCH, null);
			break;
		case R.id.relative_1:
		case R.id.relative_2:
		case R.id.relative_3:
		case R.id.relative_4:
		case R.id.relative_5:
		case R.id.relative_6:
			switchByView(v);
			break;
		case R.id.iv_title_left:
			// A non-empty saved token leads to the member screen. A missing or empty token leads
			// to the login screen.
			if(!TextUtils.isEmpty(saveInfoService.getData("token"))){
				((MainActivity) getActivity()).switchContentFragment(FragmentType.TYPE_MEMBER, null);
			}else{
				((MainActivity) getActivity()).switchContentFragment(FragmentType.TYPE_LOGIN, null);
			}				
			break;
		case R.id.iv_title_right:
			toggle();
			break;
		}
	}

	/**
	 * Routes a banner click by its tags. In the "0" branch only the key "gongsi_opt" is handled,
	 * and it opens ShopDetailActivity with the id as a String extra. Any other key leaves the
	 * intent null, so nothing opens.
	 */
	@SuppressWarnings("deprecation")
	public void switchByBanner(View v) {
		if (v.getTag(R.string.tag_type) != null) {
			if (String.valueOf(v.getTag(R.string.tag_type)).contentEquals("0")) {
				if (v.getTag(R.string.tag_url) != null) {
					String type = String.valueOf(v.getTag(R.string.tag_url));
					if (v.getTag(R.string.tag_id) != null) {
						Intent intent = null;
						if (type.equals("gongsi_opt")) {
							intent = new Intent(getActivity(),
									ShopDetailActivity.class);
						}

						if(intent != null && v.getTag(R.string.tag_id) != null){
							String id = String.valueOf(v.getTag(R.string.tag_id));
							// An id of "0" opens nothing, even when the key matches.
							if(!id.equals("0")){
								intent.putExtra("id", id);
								startActivity(intent);
							}
						}
					}
				}
			} else if (String.valueOf(v.getTag(R.string.tag_type)).contentEquals(
							"1")) {
				try {
					String url = String.valueOf(v.getTag(R.string.tag_url));
					if (!TextUtils.isEmpty(url)
							&& CheckForString.isWebURL(url)) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						if(url.startsWith("www.")){
							url = "http://" + url;
						}
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Routes a tile click with the same tag scheme as switchByBanner, but three keys map to list
	 * screens here. The same "gongsi_opt" key opens ProductListActivity, not the shop detail
	 * screen.
	 */
	@SuppressWarnings("deprecation")
	public void switchByView(View v) {
		if (v.getTag(R.string.tag_type) != null) {
			if (String.valueOf(v.getTag(R.string.tag_type)).contentEquals("0")) {
				if (v.getTag(R.string.tag_url) != null) {
					String type = String.valueOf(v.getTag(R.string.tag_url));
					if (v.getTag(R.string.tag_id) != null) {
						Intent intent = null;
						if (type.equals("member_opt")) {
							intent = new Intent(getActivity(),
									ShopListActivity.class);
						}else if (type.equals("news_opt")) {
							intent = new Intent(getActivity(),
									NewsListActivity.class);
						}else if (type.equals("gongsi_opt")) {
							intent = new Intent(getActivity(),
									ProductListActivity.class);
						}

						if(intent != null && v.getTag(R.string.tag_id) != null){
							String id = String.valueOf(v.getTag(R.string.tag_id));
							if(!id.equals("0")){
								// The id is passed as an Integer here, so the stored id must be
								// numeric text. Integer.valueOf throws for anything else.
								intent.putExtra("id", Integer.valueOf(id));
								startActivity(intent);
							}
						}
					}
				}
			} else if (String.valueOf(v.getTag(R.string.tag_type)).contentEquals(
							"1")) {
				try {
					String url = String.valueOf(v.getTag(R.string.tag_url));
					if (!TextUtils.isEmpty(url)
							&& CheckForString.isWebURL(url)) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						if(url.startsWith("www.")){
							url = "http://" + url;
						}
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The carousel reports the page being shown, which carries the tags set in addDataBanner.
	 */
	@Override
	public void onCurrentClick(View currentView) {
		switchByBanner(currentView);
	}

	/**
	 * The clicked row's NewsItemBean comes from the adapter at that position, and its id is passed
	 * to the detail screen.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NewsItemBean itemBean = (NewsItemBean) parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
		intent.putExtra("id", itemBean.getId());
		startActivity(intent);
	}

	private class NewsTypeClickListener implements View.OnClickListener {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			// pos is an index into the static list as it is now, so the tabs and that list are
			// expected to come from the same parse.
			int pos = (Integer) v.getTag(R.integer.tag_pos);
			String id = String.valueOf(v.getTag(R.string.tag_id));

			if (typeList_zixun != null && typeList_zixun.size() > 0) {
				TypeItem item = typeList_zixun.get(pos);
				// A category with subcategories opens the in-app news fragment with its id and
				// position. A category without them opens NewsListActivity, with the numeric id
				// and the tab's text as the title.
				if (item.getList() != null && item.getList().size() > 0) {

					Bundle bundle = new Bundle();
					bundle.putString("id", id);
					bundle.putInt("pos", pos);

					((MainActivity) getActivity()).switchContentFragment(FragmentType.TYPE_NEWS, bundle);
				} else {
					Intent intent = new Intent(getActivity(),
							NewsListActivity.class);
					intent.putExtra("id", Integer.valueOf(id));
					intent.putExtra("title", ((TextView) v).getText());
					startActivity(intent);
				}
			}

		}
	}

	/**
	 * Fetches one feed: type 0 is the category list and type 1 is the home page. sleep is a delay
	 * in milliseconds before the fetch, and ishow decides whether the progress indicator is shown.
	 */
	private class DataRunnable implements Runnable {
		private int type;
		private int sleep = 0;
		private boolean ishow = true;

		public DataRunnable(int type,int sleep,boolean show) {
			this.type = type;
			this.sleep = sleep;
			this.ishow = show;
		}

		@Override
		public void run() {
			// Gives this worker its own Looper. It is quit before loop() at the end, so loop()
			// returns at once and the thread ends.
			Looper.prepare();
			String content;

			// A non-positive delay skips the sleep. An interrupt only cuts the delay short, and
			// the fetch still runs.
			if(this.sleep > 0){
			try {
				Thread.sleep(this.sleep);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}}
			
			// pgHandler and the progress codes are not declared in this class.
			if(ishow)
				pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
			switch (type) {
			case 0:
				content = getDateFromHttp.obtainData(url_type_zixun, 10000,
						true);
				// An empty response and a failed parse both fall back to the cached row. Only a
				// response that parsed is saved, so the cache holds text that parsed at least
				// once.
				if (!TextUtils.isEmpty(content)) {
					typeList_zixun = ParseData.parseTypeList(content);
					if (typeList_zixun != null) {
						dataHandler.sendEmptyMessage(MSG_ADDDATA_ZIXUN_TYPE);

						// The raw response travels in msg.obj to saveDataToNative. It is queued
						// after the render message on the same handler, so the screen updates
						// before the cache write.
						Message msg = dataHandler.obtainMessage();
						msg.what = MSG_SAVEDATA_NATIVE_NEWSTYPE;
						msg.obj = content;
						dataHandler.sendMessage(msg);
					} else {
						dataHandler.sendEmptyMessage(MSG_GETDATA_NATIVE_NEWSTYPE);
					}
				} else {
					dataHandler.sendEmptyMessage(MSG_GETDATA_NATIVE_NEWSTYPE);
				}
				break;
			case 1:
				content = getDateFromHttp.obtainData(url_home, 10000, true);
				if (!TextUtils.isEmpty(content)) {
					homeBean = ParseData.parseHomeBean(content);	
					if (homeBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDDATA_HOME);

						Message msg = dataHandler.obtainMessage();
						msg.what = MSG_SAVEDATA_NATIVE_HOME;
						msg.obj = content;
						dataHandler.sendMessage(msg);
					} else {
						dataHandler.sendEmptyMessage(MSG_GETDATA_NATIVE_HOME);
					}
				} else {
					dataHandler.sendEmptyMessage(MSG_GETDATA_NATIVE_HOME);
				}
				break;
			default:
				break;
			}
			// Runs on every path, including the fallback to the cache, so any progress indicator
			// shown earlier is dismissed.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);

			Looper.myLooper().quit();
			Looper.loop();
		}

	}

}
