/*
 * Integer codes 0 to 7, one per screen type, each distinct so they can serve as switch cases.
 */
package pts.lianshang.hangye.data;

public class FragmentType {

	public static final int TYPE_SEARCH = 0;
	public static final int TYPE_HOME = 1;
	public static final int TYPE_PRODUCT = 2;
	public static final int TYPE_SHOP = 3;
	public static final int TYPE_MEMBER = 4;
	public static final int TYPE_MORE = 5;
	public static final int TYPE_NEWS = 6;
	public static final int TYPE_LOGIN = 7;

}
