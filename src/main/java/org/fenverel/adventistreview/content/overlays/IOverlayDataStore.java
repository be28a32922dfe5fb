package org.fenverel.adventistreview.content.overlays;

import org.fenverel.adventistreview.content.overlays.binding.OverlayBindingActionService;

/**
 * What the overlays of one article share: state kept by overlay id across their views (for
 * example the state a multi-state overlay shows), and the service that runs their bindings.
 */
public interface IOverlayDataStore
{
	Object getOverlayData( String overlayId );

	void setOverlayData( String overlayId, Object data );

	OverlayBindingActionService getBindingService();
}
