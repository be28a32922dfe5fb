package org.fenverel.adventistreview.collectionview.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * The collection screen's root: the content (app bar and collection container) with the drawer
 * at the start edge.
 */
public class CollectionDrawerLayout extends DrawerLayout
{
	public CollectionDrawerLayout( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public void closeDrawer()
	{
		closeDrawer( Gravity.START );
	}
}
