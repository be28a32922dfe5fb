package org.fenverel.adventistreview.collectionview.controller;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.model.CollectionScrollPosition;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.model.joins.CollectionElement;

/**
 * Lookups on a scroll position's viewable elements, and the label an element is shown with.
 */
@Singleton
public class CollectionViewUtils
{
	@Inject
	public CollectionViewUtils()
	{
	}

	/** The focused element, or null when the position has no element at its focus index. */
	public CollectionElement getFocusedElement( CollectionScrollPosition position )
	{
		List<CollectionElement> elements = position.getViewableElements();
		int focus = position.getFocusIndex();
		return elements != null && focus >= 0 && focus < elements.size() ? elements.get( focus ) : null;
	}

	/** The first viewable element whose content element has this name, or null. */
	public CollectionElement findViewableElement( CollectionScrollPosition position, String entityName )
	{
		for( CollectionElement element : position.getViewableElements() )
		{
			if( entityName.equals( element.getContentElement().getName() ) )
			{
				return element;
			}
		}
		return null;
	}

	/** The element's title, or its name when it has no title. */
	public static String titleOf( ContentElement<?> element )
	{
		return element.getTitle() != null ? element.getTitle() : element.getName();
	}
}
