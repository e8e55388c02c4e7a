/*
 * Paged news list for one category. PagedListActivity does the loading and paging; this class
 * supplies the URL, the parser and HomeNewsListAdapter, and opens NewsDetailActivity for a tapped
 * row.
 */
package pts.lianshang.hangye;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.adapter.HomeNewsListAdapter;
import pts.lianshang.hangye.adapter.ItemListAdapter;
import pts.lianshang.hangye.control.ParseData;
import pts.lianshang.hangye.data.InterfaceValues;
import pts.lianshang.hangye.data.NewsItemBean;
import pts.lianshang.hangye.data.NewsListBean;

/**
 * 资讯列表：按资讯类别 id，点击进入资讯详情
 */
public class NewsListActivity extends PagedListActivity<NewsItemBean> implements
		AdapterView.OnItemClickListener {

	@Override
	public void init() {
		super.init();
		listView.setOnItemClickListener(this);
	}

	@Override
	String getListUrl() {
		// Ten items per page, category from the int "id" extra (0 when absent). For example, id 3
		// gives "...&n=10&t=3", and the base class appends "&p=" and the page.
		return InterfaceValues.createURL("indexarticlec.php") + "&n=10&t="
				+ getIntent().getIntExtra("id", 0);
	}

	@Override
	int getDefaultTitle() {
		return R.string.activity_news_list_title;
	}

	@Override
	boolean parse(String content) {
		NewsListBean newsListBean = ParseData.parseNewsList(content);
		if (newsListBean == null) {
			return false;
		}
		// addData reads total and list on the main thread after this returns true.
		total = newsListBean.getTotal();
		list = newsListBean.getList();
		return true;
	}

	@Override
	ItemListAdapter<NewsItemBean> createAdapter(List<NewsItemBean> list) {
		return new HomeNewsListAdapter(this, list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NewsItemBean newsItemBean = (NewsItemBean) parent
				.getItemAtPosition(position);
		Intent intent = new Intent(this, NewsDetailActivity.class);
		// The item's own id is passed on as "id" for the detail request.
		intent.putExtra("id", newsItemBean.getId());
		startActivity(intent);
	}
}
