package org.fenverel.adventistreview.collectionview.paywall;

import android.os.SystemClock;

import javax.inject.Inject;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.analytics.ArticleEvents;
import org.fenverel.adventistreview.analytics.CollectionEvents;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.collectionview.controller.CollectionScrollPositionManager;
import org.fenverel.adventistreview.collectionview.controller.CollectionViewUtils;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.CollectionScrollPosition;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.PropertyChange;
import org.fenverel.adventistreview.signal.Signal;

/**
 * Measures how long the reader stays on each focused article (the dwell). When the focus leaves an
 * article that was shown as a metered preview, the dwell in seconds is reported as a preview, at
 * once and with the article's collection as the current one.
 */
public class MeteringDwellManager
{
	@Inject
	ArticleEvents _articleEvents;
	@Inject
	CollectionEvents _collectionEvents;
	@Inject
	CollectionViewUtils _collectionViewUtils;

	private final CollectionScrollPositionManager _scrollPositionManager;
	private CollectionElement _dwellElement;
	private long _dwellStart;

	private final Signal.Handler<PropertyChange<CollectionScrollPositionManager>> _positionHandler = new Signal.Handler<PropertyChange<CollectionScrollPositionManager>>()
	{
		@Override
		public void onDispatch( PropertyChange<CollectionScrollPositionManager> change )
		{
			onFocus( (CollectionScrollPosition) change.getNewValue() );
		}
	};

	public MeteringDwellManager( CollectionContext collectionContext, CollectionScrollPositionManager scrollPositionManager )
	{
		MainApplication.getApplication().getApplicationGraph().inject( this );
		_scrollPositionManager = scrollPositionManager;
		scrollPositionManager.getPositionChangedSignal().add( _positionHandler );
		onFocus( scrollPositionManager.getScrollPosition() );
	}

	private synchronized void onFocus( CollectionScrollPosition position )
	{
		CollectionElement focused = _collectionViewUtils.getFocusedElement( position );
		if( focused == _dwellElement )
		{
			return;
		}
		endDwell();
		_dwellElement = focused;
		_dwellStart = SystemClock.elapsedRealtime();
	}

	/** Reports the dwell on the article left, when it was a preview. */
	private void endDwell()
	{
		if( _dwellElement != null && _dwellElement.getContentElement() instanceof Article )
		{
			final Article article = (Article) _dwellElement.getContentElement();
			if( article.canPreview() )
			{
				_collectionEvents.updateMetrics( _dwellElement.getCollection() );
				_articleEvents.trackPreview( article, ( SystemClock.elapsedRealtime() - _dwellStart ) / 1000.0 );
			}
		}
		_dwellElement = null;
	}

	/** Ends the current dwell and stops following the position. */
	public synchronized void onDestroy()
	{
		_scrollPositionManager.getPositionChangedSignal().remove( _positionHandler );
		endDwell();
	}
}
