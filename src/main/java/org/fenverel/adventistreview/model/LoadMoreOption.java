package org.fenverel.adventistreview.model;

/**
 * How a page of elements joins a chunk: its first page, or a page after or before it.
 */
public enum LoadMoreOption
{
	INIT,
	NEXT,
	PREV
}
