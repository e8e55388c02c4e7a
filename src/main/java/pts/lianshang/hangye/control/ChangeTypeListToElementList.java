/*
 * Turns a nested TypeItem category tree into flat Element lists: either the top level only, or
 * every node in depth-first order with its level and parent id.
 */
package pts.lianshang.hangye.control;

import java.util.ArrayList;
import java.util.List;

import pts.lianshang.hangye.data.TypeItem;
import pts.lianshang.hangye.treelist.Element;

/**
 * 分类列表转换为树形列表的节点
 */
public class ChangeTypeListToElementList {

	/** 顶层节点(全部收起) **/
	public static ArrayList<Element> parTypeElementsList(List<TypeItem> list) {
		ArrayList<Element> elements = new ArrayList<Element>();
		if (list != null) {
			for (TypeItem item : list) {
				elements.add(toElement(item, 0, -1));
			}
		}
		return elements;
	}

	/** 全部节点(深度优先)，parent 为 null 时从顶层开始 **/
	public static ArrayList<Element> parTypeTotalElementsList(
			List<TypeItem> list, Element parent) {
		ArrayList<Element> elements = new ArrayList<Element>();
		if (list != null) {
			int level = parent == null ? 0 : parent.getLevel() + 1;
			int parendId = parent == null ? -1 : parent.getId();
			for (TypeItem item : list) {
				Element element = toElement(item, level, parendId);
				elements.add(element);
				// Each node is followed by its whole subtree. A with child B gives [A at level 0
				// with parent -1, B at level 1 with parent A's id].
				elements.addAll(parTypeTotalElementsList(item.getList(), element));
			}
		}
		return elements;
	}

	private static Element toElement(TypeItem item, int level, int parendId) {
		// The id is parsed from ptsid, which must be numeric. The has-children flag is true only
		// for a non-empty child list.
		return new Element(item.getName(), level,
				Integer.valueOf(item.getPtsid()), parendId,
				item.getList() != null && item.getList().size() > 0, false);
	}
}
