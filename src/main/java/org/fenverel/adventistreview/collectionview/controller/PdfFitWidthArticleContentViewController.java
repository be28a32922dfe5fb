/*
 * On the first getView(), builds a scroll view holding a vertical column of image views, one per
 * tile of the article. Each image view fills the width, and its height follows the image. Each
 * tile file is decoded as a task on the factory's background executor, and the bitmap is then set
 * on the UI thread. destroy() raises a flag that makes decode tasks not yet started skip their
 * work, and drops the scroll view.
 */
package org.fenverel.adventistreview.collectionview.controller;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.List;

import org.fenverel.adventistreview.analytics.ArticleEvents;
import org.fenverel.adventistreview.analytics.CollectionEvents;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.content.ScrollView2D;
import org.fenverel.adventistreview.model.Tile;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * Shows a page-image article fit to the width: its tiles one under the other, each as wide as the
 * view, in a scroll view. The images are decoded off the UI thread.
 */
public class PdfFitWidthArticleContentViewController extends AbstractArticleContentViewController
{
	private ScrollView2D _scrollView;
	/**
	 * Volatile because destroy() writes it while decode tasks read it on executor threads.
	 */
	private volatile boolean _destroyed = false;

	public PdfFitWidthArticleContentViewController( CollectionContext collectionContext, CollectionElement collectionElement, int distanceFromCenter, SignalFactory signalFactory,
			CollectionEvents collectionEvents, ArticleEvents articleEvents )
	{
		super( collectionContext, collectionElement, distanceFromCenter, signalFactory, collectionEvents, articleEvents );
	}

	@Override
	public View getView()
	{
		if( _scrollView == null )
		{
			final ViewControllerFactory factory = _collectionContext.getControllerFactory();
			_scrollView = factory._viewFactory.createScrollView( _collectionContext.getActivity() );
			final LinearLayout pages = new LinearLayout( _scrollView.getContext() );
			pages.setOrientation( LinearLayout.VERTICAL );
			_scrollView.addView( pages, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
			final List<Tile> tiles = _article.getTiles();
			// A null tile list gives an empty column; the null test sits in the loop condition.
			for( int i = 0; tiles != null && i < tiles.size(); i++ )
			{
				final ImageView page = new ImageView( _scrollView.getContext() );
				// With adjustViewBounds and a wrap_content height, the height follows the bitmap's
				// aspect at full width: a 1000x1500 tile in a 600-pixel-wide view is 900 pixels
				// tall.
				page.setAdjustViewBounds( true );
				page.setScaleType( ImageView.ScaleType.FIT_CENTER );
				pages.addView( page, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
				// Tile hrefs are resolved against the article's root folder.
				final File file = new File( _article.getRoot(), tiles.get( i ).href );
				factory._executor.execute( new Runnable()
				{
					@Override
					public void run()
					{
						// A task that starts after destroy() skips decoding. decodeFile gives null
						// for a missing or unreadable file, which leaves that tile blank.
						final Bitmap bitmap = _destroyed ? null : android.graphics.BitmapFactory.decodeFile( file.getPath() );
						if( bitmap != null )
						{
							factory._threadUtils.runOnUiThread( new Runnable()
							{
								@Override
								public void run()
								{
									page.setImageBitmap( bitmap );
								}
							} );
						}
					}
				} );
			}
		}
		return _scrollView;
	}

	@Override
	public void destroy()
	{
		// Set before the view is dropped, so queued decode tasks see it and skip decoding.
		_destroyed = true;
		_scrollView = null;
	}
}
