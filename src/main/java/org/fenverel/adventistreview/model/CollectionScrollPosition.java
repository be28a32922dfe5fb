package org.fenverel.adventistreview.model;

import java.util.List;

import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.collection.ISignalingPagedChunk;

/**
 * A window over a chunk's viewable elements: its left and right index, the focused index and the
 * focused element's name. The chunk and the element list are the ones the indexes refer to.
 */
public class CollectionScrollPosition
{
	private final int _leftIndex;
	private final int _rightIndex;
	private final int _focusIndex;
	private final String _focusEntityName;
	private final ISignalingPagedChunk _chunk;
	private final List<CollectionElement> _viewableElements;

	public CollectionScrollPosition( int leftIndex, int rightIndex, int focusIndex, String focusEntityName, ISignalingPagedChunk chunk, List<CollectionElement> viewableElements )
	{
		_leftIndex = leftIndex;
		_rightIndex = rightIndex;
		_focusIndex = focusIndex;
		_focusEntityName = focusEntityName;
		_chunk = chunk;
		_viewableElements = viewableElements;
	}

	public int getLeftIndex()
	{
		return _leftIndex;
	}

	public int getRightIndex()
	{
		return _rightIndex;
	}

	public int getFocusIndex()
	{
		return _focusIndex;
	}

	public String getFocusEntityName()
	{
		return _focusEntityName;
	}

	public ISignalingPagedChunk getChunk()
	{
		return _chunk;
	}

	public List<CollectionElement> getViewableElements()
	{
		return _viewableElements;
	}

	/** The index of the first viewable element with that name, or -1. */
	public int getViewablePosition( String elementName )
	{
		for( int i = 0; _viewableElements != null && i < _viewableElements.size(); i++ )
		{
			if( elementName != null && elementName.equals( _viewableElements.get( i ).getContentElement().getName() ) )
			{
				return i;
			}
		}
		return -1;
	}

	/** Whether the left, right and focus indexes are the same. */
	public boolean equalsIntervalIndexWindow( CollectionScrollPosition other )
	{
		return other != null && _leftIndex == other._leftIndex && _rightIndex == other._rightIndex && _focusIndex == other._focusIndex;
	}

	/** Same window, name, chunk and element list (the last two by identity). */
	@Override
	public boolean equals( Object other )
	{
		if( !( other instanceof CollectionScrollPosition ) )
		{
			return false;
		}
		final CollectionScrollPosition position = (CollectionScrollPosition) other;
		return equalsIntervalIndexWindow( position ) && _chunk == position._chunk && _viewableElements == position._viewableElements
				&& ( _focusEntityName == null ? position._focusEntityName == null : _focusEntityName.equals( position._focusEntityName ) );
	}

	@Override
	public int hashCode()
	{
		return ( _leftIndex * 31 + _rightIndex ) * 31 + _focusIndex;
	}

	@Override
	public String toString()
	{
		return "[" + _leftIndex + ".." + _rightIndex + " focus " + _focusIndex + " " + _focusEntityName + "]";
	}
}
