package org.fenverel.adventistreview.content.overlays;

import org.fenverel.adventistreview.articlemodel.Overlay;
import org.fenverel.adventistreview.content.IContent;
import org.fenverel.adventistreview.model.Article;

/**
 * The content shown for one overlay of an article.
 */
public interface IOverlayView extends IContent
{
	Article getArticle();

	Overlay getData();
}
