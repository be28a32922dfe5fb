package org.fenverel.adventistreview.webview;

import org.fenverel.adventistreview.collectionview.gesture.HasOnDoubleTapListener;
import org.fenverel.adventistreview.collectionview.gesture.HasOnGestureListener;
import org.fenverel.adventistreview.collectionview.gesture.VisibilityOverrider;
import org.fenverel.adventistreview.content.IContent;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.utils.DpsActivity;

/**
 * What a web view is made for: the activity it lives in, the content it shows, and (after config())
 * its settings, callbacks, gesture listeners and visibility override.
 */
public class DpsWebViewContext
{
	private final DpsActivity _dpsActivity;
	private IDpsWebViewSetting _setting;
	private IDpsWebViewCallback _callback;
	private HasOnGestureListener _gestureListenerHolder;
	private HasOnDoubleTapListener _doubleTapListenerHolder;
	private VisibilityOverrider _visibilityOverrider;

	public DpsWebViewContext( DpsActivity dpsActivity, IContent content )
	{
		_dpsActivity = dpsActivity;
	}

	public void config( IDpsWebViewSetting setting, IDpsWebViewCallback callback, HasOnGestureListener gestureListenerHolder, HasOnDoubleTapListener doubleTapListenerHolder, VisibilityOverrider visibilityOverrider )
	{
		_setting = setting;
		_callback = callback;
		_gestureListenerHolder = gestureListenerHolder;
		_doubleTapListenerHolder = doubleTapListenerHolder;
		_visibilityOverrider = visibilityOverrider;
	}

	public DpsActivity getDpsActivity()
	{
		return _dpsActivity;
	}

	/** The element shown, or null before config() or for a web view without one. */
	public ContentElement getContentElement()
	{
		return _setting != null ? _setting.getContentElement() : null;
	}

	public IDpsWebViewSetting getSetting()
	{
		return _setting;
	}

	public IDpsWebViewCallback getCallback()
	{
		return _callback;
	}

	public HasOnGestureListener getGestureListenerHolder()
	{
		return _gestureListenerHolder;
	}

	public HasOnDoubleTapListener getDoubleTapListenerHolder()
	{
		return _doubleTapListenerHolder;
	}

	public VisibilityOverrider getVisibilityOverrider()
	{
		return _visibilityOverrider;
	}
}
