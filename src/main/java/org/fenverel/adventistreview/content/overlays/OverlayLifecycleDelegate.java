/*
 * Extends the generic content lifecycle with two overlay features. First, while the content is in
 * the window it stays registered with an optional binding action service. Second, it can start
 * automatically: onAutoStart fires once the content is in view, focused and free of visibility
 * blockers, after an optional delay, through a DelayedStarter that runs either on the executor or
 * inline. Moving near or far, leaving, a manual start, or a fragment stop that is not part of a
 * configuration change cancels a pending start. Subclasses supply the real behaviour by overriding
 * onAutoStart.
 */
package org.fenverel.adventistreview.content.overlays;

import java.util.concurrent.Executor;

import org.fenverel.adventistreview.articlemodel.Overlay;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.collectionview.controller.WindowLocation;
import org.fenverel.adventistreview.content.LoadPriority;
import org.fenverel.adventistreview.content.delegates.ContentLifecycleDelegate;
import org.fenverel.adventistreview.content.delegates.IContentLifecycle;
import org.fenverel.adventistreview.content.overlays.binding.OverlayBindingActionService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.SignalFactory;

public class OverlayLifecycleDelegate extends ContentLifecycleDelegate {

    private OverlayBindingActionService _bindingService;
    private boolean _autoStart;
    private int _autoStartDelay;
    private Executor _executor;
    /**
     * Null means no start is pending. Once a starter has run, a later cancel leaves it in place,
     * which blocks further auto starts until resetAutoStart clears it.
     */
    private DelayedStarter _starter;
    private final CollectionContext _context;
    private final Signal.Handler<Void> _fragmentStoppedHandler;

    public OverlayLifecycleDelegate(IOverlayView content, OverlayBindingActionService bindingService, boolean autoStart, int autoStartDelay, CollectionContext context,
                                    Executor executor, SignalFactory signalFactory) {
        super(content, LoadPriority.ContentType.OVERLAY, signalFactory);
        _bindingService = bindingService;
        _autoStart = autoStart;
        _autoStartDelay = autoStartDelay;
        _executor = executor;
        _context = context;
        // Without a context no fragment-stop handler exists, so a stop does not cancel a pending
        // start.
        if (_context != null) {
            _fragmentStoppedHandler = new Signal.Handler<Void>() {
                @Override
                public void onDispatch(Void data) {
                    // Stops caused by a configuration change are ignored, so a pending start
                    // survives something like a rotation.
                    if (!_context.getActivity().isChangingConfigurations()) {
                        cancelAutoStart();
                    }
                }
            };

            // The handler added here is removed only in onExitFar.
            context.getFragment().getStoppedSignal().add(_fragmentStoppedHandler);
        } else {
            _fragmentStoppedHandler = null;
        }
    }

    public OverlayLifecycleDelegate(IOverlayView content, boolean autoStart, int autoStartDelay, CollectionContext context,
                                    Executor executor, SignalFactory signalFactory) {
        // Same as the full constructor, but with no binding service, so registration calls do
        // nothing.
        this(content, null, autoStart, autoStartDelay, context, executor, signalFactory);
    }

    public OverlayLifecycleDelegate(IOverlayView content, OverlayBindingActionService bindingService, SignalFactory signalFactory) {
        // Auto start is off and there is no context or executor, so this delegate only manages
        // binding registration.
        this(content, bindingService, false, 0, null, null, signalFactory);
    }

    @Override
    public void onInView() {
        // Registration happens before the state change; autoStart runs after super because
        // canAutoStart needs _state to already be IN_VIEW.
        registerWithBindingService();
        super.onInView();
        autoStart();
    }

    /**
     * The default does nothing; overrides run on the executor's thread when an executor is set,
     * and otherwise on the caller's thread.
     */
    public void onAutoStart() {
        // Actual behavior should be provided by the implementing class
    }

    public void manuallyStart() {
        // Outside IN_VIEW this only logs. In view it cancels a pending auto start, and if the auto
        // start already ran, the starter is kept.
        if (_state != IContentLifecycle.LifecycleState.IN_VIEW) {
            DpsLog.e(DpsLogCategory.OVERLAYS, "OverlayLifecycleDelegate.manuallyStart(%s) _state(%s) != LifecycleState.IN_VIEW", _content.getClass().getSimpleName(), _state);
        } else {
            cancelAutoStart();
        }
    }

    @Override
    public void onNear(int windowBufferSize, WindowLocation location) {
        // Registration repeats on each near or far transition, and any pending start is cancelled
        // because the content is no longer in view.
        registerWithBindingService();
        super.onNear(windowBufferSize, location);
        cancelAutoStart();
    }

    @Override
    public void onFar(int windowBufferSize, WindowLocation location) {
        registerWithBindingService();
        super.onFar(windowBufferSize, location);
        cancelAutoStart();
    }

    @Override
    public void onExitFar() {
        // Teardown cancels a pending start, unregisters from the binding service and detaches the
        // fragment-stop handler.
        super.onExitFar();
        cancelAutoStart();
        unregisterWithBindingService();

        if (_context != null) {
            _context.getFragment().getStoppedSignal().remove(_fragmentStoppedHandler);
        }
    }

    @Override
    public void onFocus() {
        super.onFocus();
        autoStart();
    }

    @Override
    public void onUnfocus() {
        super.onUnfocus();
        // Unfocusing drops the starter even if it already ran, so the next focus can auto start
        // again.
        resetAutoStart();
    }

    @Override
    public boolean removeVisibilityBlocker(Object visibilityBlocker) {
        // Removing a blocker may make the last start condition true, so autoStart is retried;
        // canAutoStart requires the blocker set to be empty.
        boolean setVisible = super.removeVisibilityBlocker(visibilityBlocker);
        autoStart();
        return setVisible;
    }

    protected boolean canAutoStart() {
        return (_state == IContentLifecycle.LifecycleState.IN_VIEW && _isFocused && _visibilityBlockers.isEmpty());
    }

    private void autoStart() {
        // At most one starter exists at a time; a non-null _starter, pending or already run,
        // blocks a new one.
        if (_autoStart && _starter == null) {
            if (canAutoStart()) {

                // With a delay of zero or less, the start runs on the executor if there is one,
                // otherwise inline. A positive delay always goes to the executor, so a delegate
                // built with a delay needs one.
                if (_autoStartDelay <= 0) {
                    _starter = new DelayedStarter(0);
                    if (_executor != null) {
                        _executor.execute(_starter);
                    } else {
                        _starter.run();
                    }
                } else {
                    _starter = new DelayedStarter(_autoStartDelay);
                    _executor.execute(_starter);
                }
            }
        }
    }

    protected void resetAutoStart() {
        // Unlike cancelAutoStart, this clears the starter whatever cancel returns.
        if (_starter != null) {
            _starter.cancel();
            _starter = null;
        }
    }

    private void cancelAutoStart() {
        if (_starter != null) {
            // cancel returns false once onAutoStart has begun; the starter is then kept so the
            // same focus period cannot start twice.
            if (_starter.cancel()) {
                _starter = null;
            }
        }
    }

    private void registerWithBindingService() {
        if (_bindingService != null) {
            Article article = ((IOverlayView)_content).getArticle();
            Overlay overlay = ((IOverlayView)_content).getData();
            _bindingService.registerOverlay(article, overlay, _content.getView());
        }
    }

    private void unregisterWithBindingService() {
        if (_bindingService != null) {
            Article article = ((IOverlayView)_content).getArticle();
            Overlay overlay = ((IOverlayView)_content).getData();
            _bindingService.unregisterOverlay(article, overlay);
        }
    }

    /**
     * Waits for the delay on its own monitor, then starts unless it was cancelled; cancel and run
     * are both synchronized on the starter.
     */
    private class DelayedStarter implements Runnable {

        private int _delay;
        private boolean _canceled;
        private boolean _hasStarted;

        public DelayedStarter(int delay) {
            _canceled = false;
            _hasStarted = false;
            _delay = delay;
        }

        @Override
        public synchronized void run() {
            if (_delay > 0) {
                try {
                    // wait releases the monitor, so cancel can get in, set _canceled and wake this
                    // thread early. An interrupt ends the wait and the start, and stays set.
                    this.wait(_delay);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }

            // State and focus are checked again after the wait because either may have changed
            // during the delay; the blocker set is not rechecked here.
            if (!_canceled && _state == IContentLifecycle.LifecycleState.IN_VIEW && _isFocused) {
                _hasStarted = true;
                onAutoStart();
            }
        }

        /**
         * Marks the starter cancelled and wakes a waiting run; it returns true only if onAutoStart
         * has not begun, and once it has begun the caller cannot undo it.
         */
        public synchronized boolean cancel() {
            _canceled = true;
            notifyAll();
            return !_hasStarted;
        }
    }
}
