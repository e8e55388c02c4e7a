/*
 * Collects a keyword and opens the product list searched by it, or shows a toast when the box is
 * empty. init wires up the title bar and the search button once the view exists, and onClick
 * dispatches on the view id. addData is empty because this screen loads nothing.
 */
package pts.lianshang.hangye.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.ProductListActivity;
import pts.lianshang.hangye.control.ToastUtil;

/**
 * 搜索
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener {

	private ImageView iv_left, iv_right;

	private TextView tv_title;

	private EditText edit_keyword;

	private Button btn_search;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView has returned, because init finds its widgets via getView().
		init();
	}

	@Override
	void init() {
		iv_left = (ImageView) getView().findViewById(R.id.iv_title_left);
		iv_right = (ImageView) getView().findViewById(R.id.iv_title_right);
		tv_title = (TextView) getView().findViewById(R.id.tv_title);
		edit_keyword = (EditText) getView().findViewById(R.id.edit_1);
		btn_search = (Button) getView().findViewById(R.id.btn_1);

		tv_title.setText(getResources().getString(R.string.search_title));
		iv_left.setVisibility(View.INVISIBLE);
		iv_right.setImageDrawable(getResources().getDrawable(
				R.drawable.home_bar_column_button));

		iv_right.setOnClickListener(this);
		btn_search.setOnClickListener(this);
	}

	@Override
	void addData(int type) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_right:
			// The right title icon calls the inherited toggle().
			toggle();
			break;

		case R.id.btn_1:
			// Trimming makes input of only spaces count as empty; for example, "  pipe " is sent
			// as "pipe".
			String keyword = edit_keyword.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				ToastUtil.showToast("请输入关键字!", getActivity());
			} else {
				Intent intent = new Intent(getActivity(),
						ProductListActivity.class);
				intent.putExtra("keyword", keyword);
				// The keyword is sent both as the search term and as the "title" extra.
				intent.putExtra("title", keyword);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

}
