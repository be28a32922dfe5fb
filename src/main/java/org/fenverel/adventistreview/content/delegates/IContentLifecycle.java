package org.fenverel.adventistreview.content.delegates;

import org.fenverel.adventistreview.collectionview.controller.WindowLocation;

/**
 * What a piece of content is told as it moves through the window of loaded content: far, near,
 * in view, then out of the window again (exit far); focus; visibility blockers (the view shows
 * only while none is held); and how far its content is ready.
 */
public interface IContentLifecycle
{
	enum LifecycleState
	{
		NONE,
		FAR,
		NEAR,
		IN_VIEW
	}

	enum ReadyState
	{
		NONE,
		FULL
	}

	void onInView();

	void onNear( int windowBufferSize, WindowLocation location );

	void onFar( int windowBufferSize, WindowLocation location );

	void onExitFar();

	void onFocus();

	void onUnfocus();

	LifecycleState getState();

	boolean isFocused();

	void addVisibilityBlocker( Object visibilityBlocker );

	/** Returns true when this removal left no blocker, so the view was made visible. */
	boolean removeVisibilityBlocker( Object visibilityBlocker );

	void setReadyState( ReadyState readyState );

	ReadyState getReadyState();
}
