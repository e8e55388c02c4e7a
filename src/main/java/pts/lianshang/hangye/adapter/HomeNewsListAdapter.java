package pts.lianshang.hangye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.data.NewsItemBean;

public class HomeNewsListAdapter extends BaseAdapter {

	private Context context;
	private List<NewsItemBean> list = new ArrayList<NewsItemBean>();

	public HomeNewsListAdapter(Context context, List<NewsItemBean> list) {
		this.context = context;
		if (list != null)
			this.list.addAll(list);
	}

	public void updata(List<NewsItemBean> list) {
		this.list.clear();
		addMore(list);
	}

	public void addMore(List<NewsItemBean> list) {
		if (list != null)
			this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list, parent, false);
		}
		NewsItemBean item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_item_1)).setText(item
				.getTitle());
		((TextView) convertView.findViewById(R.id.tv_item_2)).setText(item
				.getAddTime());
		return convertView;
	}
}
