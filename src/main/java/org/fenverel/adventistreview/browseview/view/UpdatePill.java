package org.fenverel.adventistreview.browseview.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The small "new content" pill shown on top of a browse page.
 */
public class UpdatePill extends AppCompatTextView
{
	public UpdatePill( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}
}
