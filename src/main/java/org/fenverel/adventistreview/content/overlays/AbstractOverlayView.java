package org.fenverel.adventistreview.content.overlays;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.fenverel.adventistreview.articlemodel.Overlay;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.collectionview.controller.WindowLocation;
import org.fenverel.adventistreview.content.delegates.IContentLifecycle;
import org.fenverel.adventistreview.content.overlays.binding.OverlayBindingActionService;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * An overlay shown in a FrameLayout. Its lifecycle delegate loads the content when the overlay
 * comes near or in view, unloads it when it leaves the window, passes every lifecycle call on to
 * the overlay's children, and runs start() on the UI thread when it auto-starts.
 */
public abstract class AbstractOverlayView<T extends Overlay> extends FrameLayout implements IOverlayView
{
	protected static final Handler UI_HANDLER = new Handler( Looper.getMainLooper() );

	protected final CollectionContext _context;
	protected final CollectionElement _item;
	protected final Article _article;
	protected final T _overlay;
	protected final SignalFactory _signalFactory;
	protected OverlayLifecycleDelegate _lifecycleDelegate;
	protected boolean _isLoaded = false;
	private int _windowBufferSize;
	private WindowLocation _location;

	protected AbstractOverlayView( Context context, CollectionContext collectionContext, CollectionElement item, Article article, T overlay, SignalFactory signalFactory )
	{
		super( context );
		_context = collectionContext;
		_item = item;
		_article = article;
		_overlay = overlay;
		_signalFactory = signalFactory;
		if( overlay != null && overlay.contentDescriptionForAutomation != null )
		{
			setContentDescription( overlay.contentDescriptionForAutomation );
		}
	}

	/** Sets the lifecycle delegate; a delay needs an executor, the shared pool when none is given. */
	protected void initDelegate( OverlayBindingActionService bindingService, boolean autoStart, int autoStartDelay, Executor executor )
	{
		_lifecycleDelegate = new Delegate( bindingService, autoStart, autoStartDelay, executor != null ? executor : AsyncTask.THREAD_POOL_EXECUTOR );
	}

	@Override
	public View getView()
	{
		return this;
	}

	@Override
	public IContentLifecycle getLifecycleDelegate()
	{
		return _lifecycleDelegate;
	}

	@Override
	public boolean setLayerType( int layerType )
	{
		setLayerType( layerType, null );
		return true;
	}

	/** Four bytes a pixel while the content is loaded (near or in view), nothing otherwise. */
	@Override
	public int getMemoryEstimate( IContentLifecycle.LifecycleState state )
	{
		final boolean loaded = state == IContentLifecycle.LifecycleState.NEAR || state == IContentLifecycle.LifecycleState.IN_VIEW;
		return loaded && getLayoutParams() != null ? Math.max( 0, getLayoutParams().width * getLayoutParams().height * 4 ) : 0;
	}

	@Override
	public Article getArticle()
	{
		return _article;
	}

	@Override
	public Overlay getData()
	{
		return _overlay;
	}

	/** The overlays inside this one, which get each lifecycle call after it. */
	protected List<? extends IOverlayView> getChildOverlays()
	{
		return Collections.emptyList();
	}

	/** Places child in parent at bounds (relative to parent) times scale. */
	public static void place( FrameLayout parent, IOverlayView child, Rect bounds, float scale )
	{
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( scaled( bounds.width(), scale ), scaled( bounds.height(), scale ) );
		params.leftMargin = scaled( bounds.left, scale );
		params.topMargin = scaled( bounds.top, scale );
		parent.addView( child.getView(), params );
	}

	public static int scaled( int value, float scale )
	{
		return Math.round( value * scale );
	}

	/** Brings a child made later (a new state, ...) to this overlay's lifecycle state and focus. */
	protected void catchUp( IOverlayView child )
	{
		final IContentLifecycle delegate = child.getLifecycleDelegate();
		switch( _lifecycleDelegate.getState() )
		{
			case IN_VIEW:
				delegate.onInView();
				break;
			case NEAR:
				delegate.onNear( _windowBufferSize, _location );
				break;
			case FAR:
				delegate.onFar( _windowBufferSize, _location );
				break;
			default:
				break;
		}
		if( _lifecycleDelegate.isFocused() )
		{
			delegate.onFocus();
		}
	}

	/** Loads the content; called once per stay in the window, on the UI thread. */
	protected abstract void load();

	protected abstract void unload();

	/** Starts playing, on the UI thread. */
	protected void start()
	{
	}

	/** Stops playing when the overlay loses focus or leaves view. */
	protected void stop()
	{
	}

	/** The reader stops it (a tap while it plays). */
	protected void pause()
	{
		stop();
	}

	protected boolean isPlaying()
	{
		return false;
	}

	/** A tap on view pauses the overlay while it plays and starts it otherwise. */
	protected void togglePlaybackOnClick( View view )
	{
		view.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if( isPlaying() )
				{
					pause();
				}
				else
				{
					start();
				}
			}
		} );
	}

	private class Delegate extends OverlayLifecycleDelegate
	{
		Delegate( OverlayBindingActionService bindingService, boolean autoStart, int autoStartDelay, Executor executor )
		{
			super( AbstractOverlayView.this, bindingService, autoStart, autoStartDelay, _context, executor, _signalFactory );
		}

		@Override
		public void onInView()
		{
			ensureLoaded();
			super.onInView();
			for( IOverlayView child : getChildOverlays() )
			{
				child.getLifecycleDelegate().onInView();
			}
		}

		@Override
		public void onNear( int windowBufferSize, WindowLocation location )
		{
			_windowBufferSize = windowBufferSize;
			_location = location;
			stop();
			super.onNear( windowBufferSize, location );
			ensureLoaded();
			for( IOverlayView child : getChildOverlays() )
			{
				child.getLifecycleDelegate().onNear( windowBufferSize, location );
			}
		}

		@Override
		public void onFar( int windowBufferSize, WindowLocation location )
		{
			_windowBufferSize = windowBufferSize;
			_location = location;
			stop();
			super.onFar( windowBufferSize, location );
			for( IOverlayView child : getChildOverlays() )
			{
				child.getLifecycleDelegate().onFar( windowBufferSize, location );
			}
		}

		@Override
		public void onExitFar()
		{
			stop();
			super.onExitFar();
			for( IOverlayView child : getChildOverlays() )
			{
				child.getLifecycleDelegate().onExitFar();
			}
			if( _isLoaded )
			{
				_isLoaded = false;
				unload();
				setReadyState( ReadyState.NONE );
			}
		}

		@Override
		public void onFocus()
		{
			super.onFocus();
			for( IOverlayView child : getChildOverlays() )
			{
				child.getLifecycleDelegate().onFocus();
			}
		}

		@Override
		public void onUnfocus()
		{
			stop();
			super.onUnfocus();
			for( IOverlayView child : getChildOverlays() )
			{
				child.getLifecycleDelegate().onUnfocus();
			}
		}

		@Override
		public void onAutoStart()
		{
			UI_HANDLER.post( new Runnable()
			{
				@Override
				public void run()
				{
					start();
				}
			} );
		}

		private void ensureLoaded()
		{
			if( !_isLoaded )
			{
				_isLoaded = true;
				load();
			}
		}
	}
}
