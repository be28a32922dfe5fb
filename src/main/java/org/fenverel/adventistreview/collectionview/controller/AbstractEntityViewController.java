package org.fenverel.adventistreview.collectionview.controller;

import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.collectionview.view.EntityView;
import org.fenverel.adventistreview.model.joins.CollectionElement;

/**
 * Controls the view of one element of the collection: an article or a browse page. The
 * collection fragment builds one for the focused element, shows getView(), calls onFocus(), and
 * when the focus moves on calls onUnfocus() and destroy().
 */
public abstract class AbstractEntityViewController
{
	protected final CollectionContext _collectionContext;
	protected final CollectionElement _collectionElement;
	protected final int _distanceFromFocusElement;
	protected final boolean _allowStartDownload;
	protected boolean _isFocused = false;

	protected AbstractEntityViewController( CollectionContext collectionContext, CollectionElement collectionElement, int distanceFromFocusElement, int viewableElementIndex, boolean allowStartDownload )
	{
		_collectionContext = collectionContext;
		_collectionElement = collectionElement;
		_distanceFromFocusElement = distanceFromFocusElement;
		_allowStartDownload = allowStartDownload;
	}

	/** The element's view; built on the first call, the same view after that. UI thread only. */
	public abstract EntityView getView();

	public CollectionElement getCollectionElement()
	{
		return _collectionElement;
	}

	public boolean isFocused()
	{
		return _isFocused;
	}

	public void onFocus()
	{
		_isFocused = true;
	}

	public void onUnfocus()
	{
		_isFocused = false;
	}

	/** Releases what the controller holds. It is not used after this. */
	public void destroy()
	{
	}
}
