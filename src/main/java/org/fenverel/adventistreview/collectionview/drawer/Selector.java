package org.fenverel.adventistreview.collectionview.drawer;

import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * Holds one selected item and dispatches it on an internal signal whenever a different object is
 * set; isSelected compares by equals, so null is never reported as selected.
 */
public class Selector<T> {
    private T _selection = null;
    private final SignalFactory.SignalImpl<T> _changeSignal;

    public Selector(SignalFactory signalFactory) {
        _changeSignal = signalFactory.createSignal();
    }

    /**
     * True if item is selected.
     */
    public boolean isSelected(T item) {
        return item != null ? item.equals(_selection) : false;
    }

    public void setSelection(T selection) {
        // Reference identity, not equals, decides whether the selection changed, so setting the
        // same reference twice dispatches only once.
        if (selection != _selection) {
            _selection = selection;
            _changeSignal.dispatch(_selection);
        }
    }

    public T getSelection() {
        return _selection;
    }
}
