/*
 * Pairs a fixed Tile reference with a mutable load state that starts at NONE and changes only
 * through setLoadState.
 */
package org.fenverel.adventistreview.collectionview.controller;

import org.fenverel.adventistreview.model.Tile;

public class FixedLayoutTileHelper
{
	public enum TileLoadState
	{
		NONE,
		TILE_ASSETS_AND_OVERLAYS,
	}
	
	private TileLoadState _loadState = TileLoadState.NONE;
	public final Tile tile;

	public FixedLayoutTileHelper(Tile tile)
	{
		this.tile = tile;
	}
	
	public TileLoadState getLoadState()
	{
		return _loadState;
	}
	
	public void setLoadState(TileLoadState state)
	{
		_loadState = state;
	}
}
