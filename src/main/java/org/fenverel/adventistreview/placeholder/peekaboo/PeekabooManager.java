package org.fenverel.adventistreview.placeholder.peekaboo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Puts a placeholder (a spinner) over a view while what it shows is loading, and takes it away
 * again once it is there.
 */
@Singleton
public class PeekabooManager
{
	private static final String TAG = "peekaboo";

	@Inject
	public PeekabooManager()
	{
	}

	/** Shows the placeholder over the container, once. */
	public void show( ViewGroup container )
	{
		if( container.findViewWithTag( TAG ) == null )
		{
			Context context = container.getContext();
			ProgressBar placeholder = new ProgressBar( context );
			placeholder.setTag( TAG );
			container.addView( placeholder, new FrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER ) );
		}
	}

	public void hide( ViewGroup container )
	{
		View placeholder = container.findViewWithTag( TAG );
		if( placeholder != null )
		{
			container.removeView( placeholder );
		}
	}
}
