package org.fenverel.adventistreview.collectionview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.fenverel.adventistreview.R;

/**
 * Covers the collection screen while the publication and its first collection load.
 */
public class SplashScreenView extends FrameLayout
{
	public SplashScreenView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	/** Runs after inflation, once the child views exist. */
	public void postConstruct()
	{
		( (TextView) findViewById( R.id.splash_title ) ).setText( getContext().getApplicationInfo().loadLabel( getContext().getPackageManager() ) );
	}

	/** Removes the splash screen from its parent. */
	public void dismiss()
	{
		if( getParent() instanceof ViewGroup )
		{
			( (ViewGroup) getParent() ).removeView( this );
		}
	}
}
