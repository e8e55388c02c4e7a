/*
 * Shows the child categories of one news category as a plain text list and opens the news list for
 * the tapped child. The parent category comes from the static HomeFragment.typeList_zixun at the
 * index passed in the "pos" argument, so that list must be loaded before this fragment is created.
 * Row positions line up with typeList because addData builds the names in the same order.
 */
package pts.lianshang.hangye.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import pts.lianshang.hangye.NewsListActivity;
import pts.lianshang.hangye.data.TypeItem;

/**
 * 资讯分类: 首页某一资讯类型下的子类型
 */
public class NewsFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView iv_left, iv_right;

	private TextView tv_title;

	private ListView listView;

	private List<TypeItem> typeList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_typelist, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here rather than in onCreateView because it finds its widgets through
		// getView(), which is set only after onCreateView has returned.
		init();
	}

	@Override
	void init() {
		iv_left = (ImageView) getView().findViewById(R.id.iv_title_left);
		iv_right = (ImageView) getView().findViewById(R.id.iv_title_right);
		tv_title = (TextView) getView().findViewById(R.id.tv_title);
		listView = (ListView) getView().findViewById(R.id.listview);

		iv_left.setVisibility(View.INVISIBLE);
		iv_right.setImageDrawable(getResources().getDrawable(
				R.drawable.home_bar_column_button));

		iv_right.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		// getArguments() must hold an int "pos"; a missing key reads as 0 and picks the first
		// category.
		TypeItem item = HomeFragment.typeList_zixun.get(getArguments().getInt("pos"));
		tv_title.setText(item.getName());
		typeList = item.getList();
		addData(0);
	}

	@Override
	void addData(int type) {
		switch (type) {
		case 0:
			List<String> names = new ArrayList<String>();
			for (TypeItem item : typeList) {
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
			// The right title icon calls the inherited toggle().
			toggle();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TypeItem item = typeList.get(position);
		Intent intent = new Intent(getActivity(), NewsListActivity.class);
		// ptsid has to be decimal text, because Integer.valueOf parses it and the extra is put as
		// an Integer.
		intent.putExtra("id", Integer.valueOf(item.getPtsid()));
		intent.putExtra("title", item.getName());
		startActivity(intent);
	}

}
