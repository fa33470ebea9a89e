// Stand-in for the support library's android.support.v7.widget.GridLayout (gridlayout-v7): the
// platform android.widget.GridLayout does the work; Spec, LayoutParams and spec() are inherited.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayout extends android.widget.GridLayout {

	public GridLayout(Context context) {
		super(context);
	}

	public GridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
