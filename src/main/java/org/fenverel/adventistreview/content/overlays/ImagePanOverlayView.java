/*
 * Opens a pan overlay's single image in a scrollable frame at the overlay's anchor scale.
 */
package org.fenverel.adventistreview.content.overlays;

import org.fenverel.adventistreview.articlemodel.ImagePanOverlay;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * An image larger than its overlay that the reader pans; it opens centred.
 */
public class ImagePanOverlayView extends ScrollableFrameOverlayView
{
	public ImagePanOverlayView( CollectionContext context, CollectionElement item, Article article, ImagePanOverlay overlay, float anchorScale, SignalFactory signalFactory )
	{
		// The pan overlay passes its one asset; scrolling and placement are left to the scrollable
		// frame.
		super( context.getActivity(), context, item, article, overlay, overlay.asset, anchorScale, signalFactory, true );
	}
}
