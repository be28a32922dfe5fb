package org.fenverel.adventistreview.collectionview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Root of the collection fragment: shows one entity view at a time, the focused element's.
 */
public class CollectionView extends FrameLayout
{
	public CollectionView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	/** Replaces the shown entity view. */
	public void showEntityView( View entityView )
	{
		removeAllViews();
		if( entityView != null )
		{
			if( entityView.getParent() instanceof ViewGroup )
			{
				( (ViewGroup) entityView.getParent() ).removeView( entityView );
			}
			addView( entityView, new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
		}
	}
}
