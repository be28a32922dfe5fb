package org.fenverel.adventistreview.content.overlays;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.fenverel.adventistreview.articlemodel.ImageOverlay;
import org.fenverel.adventistreview.content.LoadPriority;
import org.fenverel.adventistreview.content.delegates.ContentLifecycleDelegate;
import org.fenverel.adventistreview.content.delegates.IContentLifecycle;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * Stacks the layers of an image overlay, back to front: background (a thumbnail), centre (the
 * image) and viewport (a sharp PDF rendering); background and viewport may be null. The centre
 * fades in over the background once ready, then the viewport over the centre. A fade duration
 * below 0 means the default.
 */
public class CrossfadeOverlayView extends AbstractOverlayView<ImageOverlay>
{
	static final int DEFAULT_FADE_DURATION = 300;

	private final ImageOverlayView _background;
	private final ImageOverlayView _center;
	private final ImageOverlayView _viewport;
	private final List<ImageOverlayView> _layers = new ArrayList<ImageOverlayView>();
	private final int _fadeDuration;

	public CrossfadeOverlayView( Activity activity, LoadPriority.ContentType contentType, ImageOverlayView background, ImageOverlayView center, ImageOverlayView viewport,
	                             SignalFactory signalFactory, CollectionElement item, Article article, ImageOverlay overlay, int fadeDuration )
	{
		super( activity, null, item, article, overlay, signalFactory );
		_background = background;
		_center = center;
		_viewport = viewport;
		_fadeDuration = fadeDuration < 0 ? DEFAULT_FADE_DURATION : fadeDuration;
		for( ImageOverlayView layer : new ImageOverlayView[] { background, center, viewport } )
		{
			if( layer != null )
			{
				_layers.add( layer );
				addView( layer, new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
			}
		}
		initDelegate( null, false, 0, null );
		fadeInWhenReady( _center );
		fadeInWhenReady( _viewport );
	}

	public ImageOverlayView getBackgroundLayer()
	{
		return _background;
	}

	public ImageOverlayView getCenterLayer()
	{
		return _center;
	}

	public ImageOverlayView getViewportLayer()
	{
		return _viewport;
	}

	@Override
	protected List<? extends IOverlayView> getChildOverlays()
	{
		return _layers;
	}

	/** The layer stays transparent until ready; the centre being ready makes this overlay ready. */
	private void fadeInWhenReady( final ImageOverlayView layer )
	{
		if( layer == null )
		{
			return;
		}
		layer.setAlpha( 0f );
		( (ContentLifecycleDelegate) layer.getLifecycleDelegate() ).getReadyStateChangedSignal().add( new Signal.Handler<IContentLifecycle.ReadyState>()
		{
			@Override
			public void onDispatch( IContentLifecycle.ReadyState state )
			{
				final boolean ready = state == IContentLifecycle.ReadyState.FULL;
				final View hidden = layer == _center ? _background : null;
				if( ready )
				{
					// What lies under a ready layer is hidden once the fade has ended.
					layer.animate().alpha( 1f ).setDuration( _fadeDuration ).withEndAction( new Runnable()
					{
						@Override
						public void run()
						{
							if( hidden != null )
							{
								hidden.setVisibility( View.INVISIBLE );
							}
						}
					} );
				}
				else
				{
					layer.animate().cancel();
					layer.setAlpha( 0f );
					if( hidden != null )
					{
						hidden.setVisibility( View.VISIBLE );
					}
				}
				if( layer == _center )
				{
					_lifecycleDelegate.setReadyState( state );
				}
			}
		} );
	}

	@Override
	protected void load()
	{
	}

	@Override
	protected void unload()
	{
	}
}
