/*
 * Fills ItemListAdapter rows for news items with the title and add time. getImage returns null, so
 * no image is loaded.
 */
package pts.lianshang.hangye.adapter;

import android.content.Context;

import java.util.List;

import pts.lianshang.hangye.data.NewsItemBean;

public class HomeNewsListAdapter extends ItemListAdapter<NewsItemBean> {

	public HomeNewsListAdapter(Context context, List<NewsItemBean> list) {
		super(context, list);
	}

	@Override
	String getImage(NewsItemBean item) {
		return null;
	}

	@Override
	String getText1(NewsItemBean item) {
		return item.getTitle();
	}

	@Override
	String getText2(NewsItemBean item) {
		return item.getAddTime();
	}
}
