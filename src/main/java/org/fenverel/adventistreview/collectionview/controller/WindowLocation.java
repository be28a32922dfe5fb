package org.fenverel.adventistreview.collectionview.controller;

import org.fenverel.adventistreview.content.delegates.IContentLifecycle;

/**
 * Enum constants exist once per class loader, so _state and _enabled are shared by every user of a
 * location. A change made through one reference shows up everywhere.
 */
public enum WindowLocation {
    /**
     * The sign of the distance gives direction: positive for right and down, negative for left and
     * up. Magnitude 1 is NEAR and 2 is FAR. NEAR_RIGHT and NEAR_DOWN both have distance 1 and are
     * ordered by sub-priority 0 then 1. All constants start enabled.
     */
    IN_VIEW(IContentLifecycle.LifecycleState.IN_VIEW, 0, 0, true),
    NEAR_RIGHT(IContentLifecycle.LifecycleState.NEAR, 1, 0, true),
    NEAR_DOWN(IContentLifecycle.LifecycleState.NEAR, 1, 1, true),
    NEAR_LEFT(IContentLifecycle.LifecycleState.NEAR, -1, 2, true),
    NEAR_UP(IContentLifecycle.LifecycleState.NEAR, -1, 3, true),
    FAR_RIGHT(IContentLifecycle.LifecycleState.FAR, 2, 0, true),
    FAR_DOWN(IContentLifecycle.LifecycleState.FAR, 2, 1, true),
    FAR_LEFT(IContentLifecycle.LifecycleState.FAR, -2, 2, true),
    FAR_UP(IContentLifecycle.LifecycleState.FAR, -2, 3, true);

    private final IContentLifecycle.LifecycleState _initialState;
    private IContentLifecycle.LifecycleState _state;
    private final int _distanceFromCenter;
    private final int _subPriorityWithinWindow;
    /**
     * Volatile so a change made on one thread is seen by readers on other threads.
     */
    private volatile boolean _enabled;

    WindowLocation(IContentLifecycle.LifecycleState initialState, int distanceFromCenter, int subPriorityWithinWindow, boolean enabled) {
        _initialState = initialState;
        _state = initialState;
        _distanceFromCenter = distanceFromCenter;
        _subPriorityWithinWindow = subPriorityWithinWindow;
        _enabled = enabled;
    }

    public IContentLifecycle.LifecycleState getLifecycleState() {
        return _state;
    }

    public void setLifecycleState(IContentLifecycle.LifecycleState lifecycleState) {
        _state = lifecycleState;
    }

    /**
     * The distance from the In View element in an Operation Window parameterized with the movement direction (vertical or horizontal).
     * @return The distance the element is from the In View element on a scale from: {@link #FAR_LEFT} -2 to {@link #FAR_RIGHT} +2.
     */
    public int getDistanceFromInView() {
        return _distanceFromCenter;
    }

    /**
     * Sub priority used for deterministic ordering when 2 elements in a window have the same distance from the In View element.
     * NOTE: This value is not meant to allow Location to express priority in particular directions.
     * BACKGROUND: A WindowLocation can be parameterized with respect to the horizontal (left and right) or vertical (up and down) movement direction. Because of this concept, two Location values at the same distance from
     * the window In View Location value (together at -1 or +1) have the same distanceFromInView value See {@link #getDistanceFromInView()}. In order to determine fixed order across the
     * entire window, besides the distanceFromInView, a sub priority is used.
     * @return Unitless value. Does not express any particular desired ordering meaning other than to define a deterministic order.
     */
    public int getSubPriorityWithinWindow() {
        return _subPriorityWithinWindow;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean isEnabled) {
        _enabled = isEnabled;
    }

    /**
     * Restores only the lifecycle state given in the constructor. The enabled flag keeps whatever
     * value it was last set to.
     */
    public void reset() {
        _state = _initialState;
    }
}
