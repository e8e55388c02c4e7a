package pts.lianshang.hangye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.data.ShopItemBean;

public class ShopListAdapter extends BaseAdapter {

	private Context context;
	private List<ShopItemBean> list = new ArrayList<ShopItemBean>();

	public ShopListAdapter(Context context, List<ShopItemBean> list) {
		this.context = context;
		if (list != null)
			this.list.addAll(list);
	}

	public void updata(List<ShopItemBean> list) {
		this.list.clear();
		addMore(list);
	}

	public void addMore(List<ShopItemBean> list) {
		if (list != null)
			this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void release() {
		list.clear();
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
		ShopItemBean item = list.get(position);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_item);
		iv.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(item.getThumbnail(), iv);
		((TextView) convertView.findViewById(R.id.tv_item_1)).setText(item
				.getCompany());
		((TextView) convertView.findViewById(R.id.tv_item_2)).setText(item
				.getAddress());
		return convertView;
	}
}
