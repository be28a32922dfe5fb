package org.fenverel.adventistreview.utils;

import android.net.Uri;

import java.io.File;

/**
 * Kinds of links content opens, and whether one can be shown now.
 */
public final class UriUtils
{
	private UriUtils()
	{
	}

	public static boolean isFileUri( Uri uri )
	{
		return uri != null && "file".equalsIgnoreCase( uri.getScheme() );
	}

	public static boolean isHttpUri( Uri uri )
	{
		return uri != null && ("http".equalsIgnoreCase( uri.getScheme() ) || "https".equalsIgnoreCase( uri.getScheme() ));
	}

	/**
	 * A file link resolves when its file exists, an http(s) link while the network is up; no other
	 * link (nor null) resolves.
	 */
	public static boolean isResolvableUri( Uri uri, NetworkUtils networkUtils )
	{
		if( isFileUri( uri ) )
		{
			return uri.getPath() != null && new File( uri.getPath() ).exists();
		}
		return isHttpUri( uri ) && networkUtils.isOnline();
	}
}
