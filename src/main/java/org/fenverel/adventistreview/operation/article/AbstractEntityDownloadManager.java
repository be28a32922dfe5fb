/*
 * Holds one flag saying whether an entity has pending downloads and publishes every change of it
 * through a Boolean signal that listeners get from getHasDownloadsSignal. Subclasses supply the
 * entity and the adding and removing of download blockers. The setter and the getter both lock the
 * instance.
 */
package org.fenverel.adventistreview.operation.article;

import org.fenverel.adventistreview.model.Entity;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.SignalFactory;

public abstract class AbstractEntityDownloadManager {

    abstract Entity getEntity();
    abstract void addDownloadBlocker(Object downloadBlocker, boolean retry);
    abstract void removeDownloadBlocker(Object downloadBlocker);

    //
    // Events
    //
    private final SignalFactory.SignalImpl<Boolean> _hasDownloadsSignal;
    /**
     * Starts false, so an initial setHasPendingDownloads(false) dispatches nothing.
     */
    private boolean _hasPendingDownloads = false;

    public Signal<Boolean> getHasDownloadsSignal() {
        return _hasDownloadsSignal;
    }

    protected AbstractEntityDownloadManager(SignalFactory signalFactory) {
        _hasDownloadsSignal = signalFactory.createSignal();
    }

    protected synchronized void setHasPendingDownloads(boolean hasPendingDownloads) {
        // Dispatches only when the value actually flips, so repeated calls with the same value
        // stay silent; the dispatch happens while the lock is held.
        if (_hasPendingDownloads != hasPendingDownloads) {
            _hasPendingDownloads = hasPendingDownloads;
            _hasDownloadsSignal.dispatch(_hasPendingDownloads);
        }
    }

    synchronized boolean hasPendingDownloads() {
        return _hasPendingDownloads;
    }
}
