package org.fenverel.adventistreview.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Media of an article: where it is, and players for it.
 */
@Singleton
public class MediaUtils
{
	@Inject
	public MediaUtils()
	{
	}

	/** An absolute url (http, file, ...) as is; otherwise the file under root. */
	public static Uri resolve( File root, String url )
	{
		final Uri uri = Uri.parse( url );
		return uri.getScheme() != null ? uri : Uri.fromFile( new File( root, url ) );
	}

	/** A prepared player for uri; blocks while preparing, so not on the UI thread. */
	public MediaPlayer createPreparedPlayer( Context context, Uri uri ) throws IOException
	{
		final MediaPlayer player = new MediaPlayer();
		player.setDataSource( context, uri );
		player.prepare();
		return player;
	}
}
