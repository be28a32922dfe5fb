package org.fenverel.adventistreview.collectionview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view of one collection element as the collection fragment shows it: an article or a
 * browse page.
 */
public class EntityView extends FrameLayout
{
	public EntityView( Context context )
	{
		super( context );
	}

	public EntityView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}
}
