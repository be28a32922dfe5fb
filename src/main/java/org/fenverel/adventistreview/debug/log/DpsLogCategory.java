package org.fenverel.adventistreview.debug.log;

/**
 * Log categories. Each is on unless the app's settings turn it off (see {@link #applyDisabled}).
 * The category name is the log tag.
 */
public enum DpsLogCategory
{
	ANALYTICS,
	ARTICLE_DOWNLOAD,
	ARTICLE_UPDATE,
	AUTHENTICATION,
	CHUNKS,
	DATABASE,
	DRAWER,
	ENTITLEMENT,
	JS_BRIDGE,
	MODEL,
	OPERATIONS,
	OVERLAYS,
	PERFORMANCE,
	PLUGIN,
	PUSH,
	SHARED_RESOURCE,
	VIEW_CONTROLLER,
	WEBVIEW;

	private volatile boolean _enabled = true;

	public boolean isEnabled()
	{
		return _enabled;
	}

	public void setEnabled( boolean enabled )
	{
		_enabled = enabled;
	}

	/**
	 * Turns off the categories named in a comma separated list (the settings value) and turns on
	 * all others. Unknown names are ignored; null or empty turns every category on.
	 */
	public static void applyDisabled( String disabledCategories )
	{
		for( DpsLogCategory category : values() )
		{
			category.setEnabled( true );
		}
		if( disabledCategories == null )
		{
			return;
		}
		for( String name : disabledCategories.split( "," ) )
		{
			for( DpsLogCategory category : values() )
			{
				if( category.name().equalsIgnoreCase( name.trim() ) )
				{
					category.setEnabled( false );
				}
			}
		}
	}
}
