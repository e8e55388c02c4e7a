/*
 * Base list adapter that holds its own ArrayList of items. Subclasses map an item to an optional
 * image URL and two text lines, and getView binds them into an item_list row. updata replaces the
 * contents, addMore appends, release empties, and each notifies the list view.
 */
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

/**
 * 列表适配器：每行一张可选的图片和两行文字（item_list）
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {

	private Context context;
	/**
	 * Items are copied in with addAll, so later changes to a caller's list only show after updata
	 * or addMore.
	 */
	private List<T> list = new ArrayList<T>();

	public ItemListAdapter(Context context, List<T> list) {
		this.context = context;
		addMore(list);
	}

	/** 图片地址，没有图片时为null */
	abstract String getImage(T item);

	abstract String getText1(T item);

	abstract String getText2(T item);

	public void updata(List<T> list) {
		this.list.clear();
		addMore(list);
	}

	public void addMore(List<T> list) {
		// A null list adds nothing but still notifies, so updata(null) leaves the adapter empty.
		if (list != null)
			this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void release() {
		updata(null);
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
		// Recycled rows are reused. The image goes through the shared ImageLoader only when
		// getImage is non-null.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list, parent, false);
		}
		T item = list.get(position);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_item);
		if (getImage(item) != null) {
			iv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(getImage(item), iv);
		}
		((TextView) convertView.findViewById(R.id.tv_item_1)).setText(getText1(item));
		((TextView) convertView.findViewById(R.id.tv_item_2)).setText(getText2(item));
		return convertView;
	}
}
