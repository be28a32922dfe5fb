/*
 * Base for web-view content. It owns one DpsCordovaWebView and drives it through load, unload,
 * visibility and fragment lifecycle events. The constructor injects dependencies. A subclass must
 * assign _lifecycleDelegate and then call postConstructInitialize(), which creates the web view,
 * hides it with a visibility blocker and arranges release on fragment destroy. loadContent() loads
 * the URI once and removes the blocker, then onPageFinished() marks the content fully ready.
 * unloadContent() and forceNextReload() reset the load flags so the next load runs again.
 */
package org.fenverel.adventistreview.webview;

import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.collectionview.CollectionActivity;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.collectionview.gesture.HasOnDoubleTapListener;
import org.fenverel.adventistreview.collectionview.gesture.HasOnGestureListener;
import org.fenverel.adventistreview.collectionview.gesture.OnGestureListener;
import org.fenverel.adventistreview.collectionview.gesture.VisibilityOverrider;
import org.fenverel.adventistreview.content.IContent;
import org.fenverel.adventistreview.content.delegates.IContentLifecycle;
import org.fenverel.adventistreview.content.delegates.IHtmlLifecycle;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.NetworkUtils;
import org.fenverel.adventistreview.utils.UriUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

/**
 * The class implements the callback and setting interfaces itself so it can pass itself in every
 * role when configuring the web view context.
 */
public abstract class DpsAbstractWebView implements HasOnDoubleTapListener, HasOnGestureListener, VisibilityOverrider, IContent, IDpsWebViewCallback, IDpsWebViewSetting
{
    /**
     * These are filled by the inject call in the constructor and are null until then.
     */
    protected @Inject SignalFactory _signalFactory;
    protected @Inject BackgroundExecutor _backgroundExecutor;
    protected @Inject NetworkUtils _networkUtils;
    protected @Inject ThreadUtils _threadUtils;
    protected @Inject DpsCordovaWebViewFactory _dpsCordovaWebViewFactory;
    
    public enum Direction
    {
        NONE,
        LEFT,
        RIGHT,
        UP,
        DOWN
    }
    
    public interface ScrollListener 
    {
        void onScrollEnd(Direction direction);
    }
    
    /**
     * Created in postConstructInitialize(); both gesture getters return this same object.
     */
    protected DpsWebViewGestureListener _localGestureListener = null;
    /**
     * Never assigned here. A subclass must set it before postConstructInitialize(), loadContent(),
     * unloadContent(), forceNextReload() or onPageFinished(), all of which dereference it.
     */
    protected IContentLifecycle _lifecycleDelegate = null;
    
    protected final IDpsWebViewSetting.WebViewType _webViewType;

    protected boolean _scaleContentToFit = true;
    protected boolean _useTransparentBackground = false;
    protected boolean _userInteractionEnabled = true;
    protected Uri _uri = null;
    /**
     * Consumed by the next loadContent() via getAndSet(null), so an anchor applies to one load
     * only.
     */
    protected AtomicReference<String> _namedAnchor = new AtomicReference<String>(null);
    
    /**
     * True only once the web view has accepted a load; while true, loadContent() does not load
     * again.
     */
    protected boolean _hasLoadRequested = false;
    /**
     * Volatile so that a reader on another thread sees the value set in onPageFinished().
     */
    protected volatile boolean _hasLoadCompleted = false;
    /**
     * True means the next dispatch allowed is an appear, false means a disappear; the flag flips
     * on each successful dispatch.
     */
    protected AtomicBoolean _canDispatchOnAppear = new AtomicBoolean(true);

    /**
     * Null before postConstructInitialize() and after releaseWebView(); every method that uses it
     * checks for null first.
     */
    protected DpsCordovaWebView _dpsCordovaWebView = null;
    
    protected final CollectionContext _context;
    protected final CollectionActivity _activity;
    protected final CollectionElement _collectionElement;
    protected final ContentElement _contentElement;
    protected final String _id;
    protected final boolean _isMigrated;
    
    /**
     * Resumes the web view when the fragment starts, provided the activity is not changing
     * configuration; it is registered only by loadContent().
     */
    private final Signal.Handler<Void> _fragmentStartedHandler = new Signal.Handler<Void>()
    {
        @Override
        public void onDispatch(Void dummy)
        {
            if (_context.getActivity().isChangingConfigurations() == false)
            {
                // Do not resume the web view if we are rotating or changing app orientation.
                if (_dpsCordovaWebView != null)
                {
                    _dpsCordovaWebView.onResume();
                }
            }
        }
    };
    
    /**
     * Pauses the web view when the fragment stops, under the same configuration-change rule;
     * unloadContent() unregisters it.
     */
    private final Signal.Handler<Void> _fragmentStoppedHandler = new Signal.Handler<Void>()
    {
        @Override
        public void onDispatch(Void dummy)
        {
            if (_context.getActivity().isChangingConfigurations() == false)
            {
                // Do not pause the web view if we are rotating or changing app orientation.
                if (_dpsCordovaWebView != null)
                {
                    _dpsCordovaWebView.onPause();
                }
            }
        }
    };
    
    /**
     * Registered in postConstructInitialize() so that the web view is released when the fragment
     * is destroyed.
     */
    private final Signal.Handler<Void> _fragmentDestroyedHandler = new Signal.Handler<Void>()
    {
        @Override
        public void onDispatch(Void signalData)
        {
            releaseWebView();
        }
    };
    
    public DpsAbstractWebView(IDpsWebViewSetting.WebViewType type, CollectionContext context, CollectionElement collectionElement, ContentElement contentElement, String id, boolean isMigrated)
    {
        // Injection runs before a subclass's constructor body, so injected fields are ready there
        // but the web view is not yet created.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        DpsLog.d(DpsLogCategory.PERFORMANCE, "WebView Initialized: %s", DpsLog.getName(contentElement));

       _webViewType = type;
       _context = context;
       _activity = _context.getActivity();
       _collectionElement = collectionElement;
       _contentElement = contentElement;
       _id = id;
       _isMigrated = isMigrated;
    }

    /**
     * Order matters: the view is destroyed, handed back to the factory that created it, and then
     * dropped. A second call does nothing, and afterwards getView() returns null and dispatches
     * are ignored.
     */
    public void releaseWebView() {
        if (_dpsCordovaWebView != null) {
            _dpsCordovaWebView.handleDestroy();
            _dpsCordovaWebViewFactory.releaseWebView(_dpsCordovaWebView);
            _dpsCordovaWebView = null;
        }
    }
    
    protected void postConstructInitialize()
    {
        DpsWebViewContext dpsWebViewContext = new DpsWebViewContext(_activity, this);
        // Passes this object for each of the five roles that config takes.
        dpsWebViewContext.config(this, this, this, this, this);

        // The returned view belongs to the factory's release path in releaseWebView().
        _dpsCordovaWebView = _dpsCordovaWebViewFactory.createDpsCordovaWebView(dpsWebViewContext);

        // Set width and height.
        _dpsCordovaWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        _localGestureListener = new DpsWebViewGestureListener(this);
        
        // Release the web view when the fragment is destroyed
        _context.getFragment().getDestroyedSignal().add(_fragmentDestroyedHandler);
        
        // Hide the webpage until we are ready to display it.
        _lifecycleDelegate.addVisibilityBlocker(this);
    }
    
    /**
     * Returns null until postConstructInitialize() has run.
     */
    @Override
    public OnGestureListener getOnGestureListener()
    {
        return _localGestureListener;
    }
    
    @Override
    public GestureDetector.OnDoubleTapListener getOnDoubleTapListener()
    {
        return _localGestureListener;
    }
    
    @Override
    public View getView()
    {
        return _dpsCordovaWebView != null ? _dpsCordovaWebView.getView() : null;
    }
    
    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycleDelegate;
    }
    
    /**
     * Only the software and hardware layer types are applied and reported as true. Any other
     * value, such as LAYER_TYPE_NONE, or a missing web view, returns false and changes nothing.
     */
    @Override
    public boolean setLayerType(int layerType)
    {
        boolean result = false;
        
        if (_dpsCordovaWebView != null)
        {
            if ((layerType == View.LAYER_TYPE_SOFTWARE) || (layerType == View.LAYER_TYPE_HARDWARE))
            {
                result = true;
                _dpsCordovaWebView.getView().setLayerType(layerType, null);
            }
        }
        
        return result;
    }
    
    @Override
    public int getMemoryEstimate(IContentLifecycle.LifecycleState state)
    {
        // Reports 0 for every lifecycle state.
        return 0;
    }
    
    @Override
    public boolean actingVisible()
    {
        return true;
    }
    
    public int getVisibility()
    {
        // A released or not yet created web view reads as INVISIBLE.
        return _dpsCordovaWebView != null ? _dpsCordovaWebView.getView().getVisibility() : View.INVISIBLE;
    }
    
    public boolean isUserInteractionEnabled()
    {
        return _userInteractionEnabled;
    }
    
    public DpsSystemWebViewClient getWebViewClient()
    {
        return _dpsCordovaWebView != null ? _dpsCordovaWebView.getWebViewClient() : null;
    }
    
    public void dispatchOnAppear()
    {
        // A second appear without a disappear in between is dropped, and likewise a second
        // disappear. Neither reaches a released web view.
        if (_dpsCordovaWebView != null && _canDispatchOnAppear.compareAndSet(true, false) == true)
        {
            // The view must be a DpsSystemWebView, or the cast throws ClassCastException.
            getWebViewClient().dispatchOnAppear((DpsSystemWebView)(_dpsCordovaWebView.getView()));
        }
    }
    
    public void dispatchOnDisappear()
    {
        // This succeeds only after an appear has been dispatched, and it re-arms the next appear.
        if (_dpsCordovaWebView != null && _canDispatchOnAppear.compareAndSet(false, true) == true)
        {
            getWebViewClient().dispatchOnDisappear((DpsSystemWebView)(_dpsCordovaWebView.getView()));
        }
    }
    
    public void loadUrl(String url)
    {
        if (_dpsCordovaWebView != null)
        {
            _dpsCordovaWebView.loadUrl(url);
        }
    }
    
    /**
     * Returns whether a load has been requested; the result is false when there is no web view or
     * the URI could not be resolved.
     */
    public boolean loadContent()
    {
        DpsLog.d(DpsLogCategory.WEBVIEW, "loadContent(). hasLoadRequested=%s for DpsAbstractCordovaWebView: %s", _hasLoadRequested, _uri);
        
        boolean result = false;

        if (_dpsCordovaWebView != null)
        {
            if (_hasLoadRequested == false)
            {
                // An unresolvable URI issues no load and leaves _hasLoadRequested false, yet the
                // handlers are still added and the view is still made visible.
                if (UriUtils.isResolvableUri(_uri, _networkUtils) == true)
                {
                    // This is the call that loads the URL
                    final Uri.Builder builder = _uri.buildUpon();
                    builder.encodedFragment(_namedAnchor.getAndSet(null));
                    final String uri = builder.build().toString();
                    
                    DpsLog.d(DpsLogCategory.WEBVIEW, "Now loading URL: %s", uri);
                    
                    // Stores whether the web view accepted the load, so a refused load is tried
                    // again on the next call.
                    _hasLoadRequested = _dpsCordovaWebView.loadContent(uri);
                }
                
                // Pause and resume the web view together with the fragment.
                _context.getFragment().getStoppedSignal().add(_fragmentStoppedHandler);
                // Paired with the removals in unloadContent().
                _context.getFragment().getStartedSignal().add(_fragmentStartedHandler);
            }
            
            // Make the webview visible.
            // These steps have no effect if the content is already visible.
            makeVisible();
            
            result = _hasLoadRequested;
        }

        return result;
    }
    
    /**
     * Resets the load state and loads again; the result of loadContent() is discarded.
     */
    public void reloadContent()
    {
        DpsLog.d(DpsLogCategory.WEBVIEW, "reloadContent(). hasLoadRequested=%s for DpsAbstractCordovaWebView: %s", _hasLoadRequested, _uri);
        
        forceNextReload();
        loadContent();
    }
    
    // Resets the load state so the next loadContent() loads again
    public void forceNextReload()
    {
        DpsLog.d(DpsLogCategory.WEBVIEW, "forceNextReload(). hasLoadRequested=%s for DpsAbstractCordovaWebView: %s", _hasLoadRequested, _uri);
        
        _hasLoadRequested = false;
        _hasLoadCompleted = false;
        // Re-arming appear lets the reloaded page receive dispatchOnAppear(). The web view and the
        // fragment handlers are left untouched.
        _canDispatchOnAppear.set(true);
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NONE);
    }

    /**
     * Hides and unloads the page, resets the same state as forceNextReload() and stops pausing and
     * resuming with the fragment. The state is reset even when no web view exists.
     */
    public void unloadContent()
    {
        DpsLog.d(DpsLogCategory.WEBVIEW, "unloadContent(). hasLoadRequested=%s for DpsAbstractCordovaWebView: %s", _hasLoadRequested, _uri);
    
        // Unload the webview from memory if needed.
        if (_dpsCordovaWebView != null)
        {
            // The blocker is added before unloading so the emptied page is not shown;
            // loadContent() removes it again.
            _lifecycleDelegate.addVisibilityBlocker(this);
            _dpsCordovaWebView.unloadContent();
        }
        
        _hasLoadRequested = false;
        _hasLoadCompleted = false;
        _canDispatchOnAppear.set(true);
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NONE);
        
        _context.getFragment().getStoppedSignal().remove(_fragmentStoppedHandler);
        _context.getFragment().getStartedSignal().remove(_fragmentStartedHandler);
    }
    
    /**
     * Listeners added while no web view exists are dropped silently.
     */
    public void addScrollListener(ScrollListener listener)
    {
        if (_dpsCordovaWebView != null)
        {
            _dpsCordovaWebView.addScrollListener(listener);
        }
    }
    
    public void removeScrollListener(ScrollListener listener)
    {
        if (_dpsCordovaWebView != null)
        {
            _dpsCordovaWebView.removeScrollListener(listener);
        }
    }
    
    /**
     * The ready state is set and the HTML delegate notified before _hasLoadCompleted turns true,
     * so hasLoadCompleted() reports true only after both have happened.
     */
    @Override
    public void onPageFinished()
    {
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.FULL);
        
        if (_lifecycleDelegate instanceof IHtmlLifecycle)
        {
            IHtmlLifecycle htmlLifecycle = (IHtmlLifecycle)_lifecycleDelegate;
            htmlLifecycle.onPageFinished();
        }
        
        _hasLoadCompleted = true;
    }
    
    public boolean hasLoadCompleted()
    {
        return _hasLoadCompleted;
    }
    
    /**
     * Does nothing when the web view is absent.
     */
    public void scrollTo(int x, int y)
    {
        if (_dpsCordovaWebView != null)
        {
            _dpsCordovaWebView.getView().scrollTo(x, y);
        }
    }

    /**
     * Scroll changes are ignored here.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
    }

    @Override
    public boolean rejectOnTouchEvent(MotionEvent event)
    {
        // Never rejects a touch event.
        return false;
    }

    /**
     * Removes the blocker added in postConstructInitialize() or unloadContent().
     */
    void makeVisible()
    {
        // Make the webview visible.
        _lifecycleDelegate.removeVisibilityBlocker(this);
    }

    @Override
    public CollectionContext getCollectionContext()
    {
        return _context;
    }
    
    @Override
    public ContentElement getContentElement()
    {
        return _contentElement;
    }
    
    @Override
    public String getWebViewId()
    {
        return _id;
    }
    
    @Override
    public IDpsWebViewSetting.WebViewType getWebViewType()
    {
        return _webViewType;
    }

    @Override
    public boolean isMigrated()
    {
        return _isMigrated;
    }

    /**
     * These getters expose the protected defaults, which are scale true, transparent false and
     * interaction true, and subclasses may change them.
     */
    @Override
    public boolean scaleContentToFit()
    {
        return _scaleContentToFit;
    }

    @Override
    public boolean useTransparentBackground()
    {
        return _useTransparentBackground;
    }
    
    @Override
    public boolean userInteractionEnabled()
    {
        return _userInteractionEnabled;
    }
}
