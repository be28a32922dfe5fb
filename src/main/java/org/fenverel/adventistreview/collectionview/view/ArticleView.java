package org.fenverel.adventistreview.collectionview.view;

import android.content.Context;

/**
 * The view of an article element. Its content controller's view is added to it once the article
 * can be shown.
 */
public class ArticleView extends EntityView
{
	public ArticleView( Context context )
	{
		super( context );
	}
}
