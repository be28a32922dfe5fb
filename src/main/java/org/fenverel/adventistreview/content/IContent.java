package org.fenverel.adventistreview.content;

import android.view.View;

import org.fenverel.adventistreview.content.delegates.IContentLifecycle;

/**
 * A piece of an article's content: its view, the delegate that runs its lifecycle, its layer type
 * and an estimate of the memory it takes in a lifecycle state.
 */
public interface IContent
{
	View getView();

	IContentLifecycle getLifecycleDelegate();

	/** @return false when the layer type was not applied. */
	boolean setLayerType( int layerType );

	int getMemoryEstimate( IContentLifecycle.LifecycleState state );
}
