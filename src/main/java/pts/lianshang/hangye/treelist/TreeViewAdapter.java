/*
 * Supplies the rows of a tree list to an AdapterView from the elements list. elementsData is kept
 * alongside it; it is only handed back through its getter and replaced together with elements in
 * upData. Each row shows a +/- mark for nodes with children and is indented by the node's level.
 */
package pts.lianshang.hangye.treelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pts.PhoneGap.namespace_dlzpw.R;

/**
 * 树形列表适配器：elements 为显示的节点，elementsData 为全部节点
 */
public class TreeViewAdapter extends BaseAdapter {

	private ArrayList<Element> elements;
	private ArrayList<Element> elementsData;
	private LayoutInflater inflater;

	public TreeViewAdapter(ArrayList<Element> elements,
			ArrayList<Element> elementsData, LayoutInflater inflater) {
		this.elements = elements;
		this.elementsData = elementsData;
		this.inflater = inflater;
	}

	public ArrayList<Element> getElements() {
		return elements;
	}

	public ArrayList<Element> getElementsData() {
		return elementsData;
	}

	/**
	 * Swaps both lists and calls notifyDataSetChanged so the view queries getCount and getView
	 * again. The lists are stored by reference, so later changes to them also show after the next
	 * notify.
	 */
	public void upData(ArrayList<Element> elements,
			ArrayList<Element> elementsData) {
		this.elements = elements;
		this.elementsData = elementsData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so a row's id changes when rows are inserted above it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list hands one in, and inflates item_tree only otherwise.
		// attachToRoot is false so the parent's layout params apply, but the AdapterView adds the
		// row itself.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_tree, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_item_tree);
		Element element = elements.get(position);
		String mark = "";
		// Leaf nodes get no mark; a parent shows "- " when expanded and "+ " when collapsed.
		if (element.isHasChildren()) {
			mark = element.isExpanded() ? "- " : "+ ";
		}
		// Left padding is 30px per level plus a 10px base, e.g. level 2 gives 70px. The other
		// paddings are kept from the layout, and because this runs on every call a recycled row
		// never keeps an old indent.
		tv.setPadding(element.getLevel() * 30 + 10, tv.getPaddingTop(),
				tv.getPaddingRight(), tv.getPaddingBottom());
		tv.setText(mark + element.getContentText());
		return convertView;
	}

}
