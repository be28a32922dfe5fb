package org.fenverel.adventistreview.collectionview.controller;

/**
 * Where a collection opens: the element to focus, by its entity name, and the delivery path of
 * that element, which loads the page around it when the element is not among the loaded ones.
 */
public class LoadAt
{
	public final String entityName;
	public final String elementPath;

	public LoadAt( String entityName, String elementPath )
	{
		this.entityName = entityName;
		this.elementPath = elementPath;
	}

	@Override
	public String toString()
	{
		return "[LoadAt " + entityName + " at " + elementPath + "]";
	}
}
