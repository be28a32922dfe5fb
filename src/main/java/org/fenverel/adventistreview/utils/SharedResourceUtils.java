package org.fenverel.adventistreview.utils;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.SharedResource;
import org.fenverel.adventistreview.model.joins.ArticleSharedResource;

/**
 * Where shared resources live on the device, and which links of an article point into them. A
 * shared resource's files are kept under the app's files folder at the resource's href, so a link
 * whose path runs through that href maps to the file at the same place below it.
 */
@Singleton
public class SharedResourceUtils
{
	private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

	@Inject
	public SharedResourceUtils()
	{
	}

	public File getRoot( SharedResource sharedResource )
	{
		return new File( MainApplication.getAppContext().getExternalFilesDir( null ), sharedResource.getHref() );
	}

	/**
	 * @return a file Uri for a link into one of the article's installed shared resources, or the
	 *         given Uri itself (the same instance) for any other link.
	 */
	public Uri convertArticleSharedResourceUri( Article article, Uri uri )
	{
		final String path = uri.getPath();
		if( path == null )
		{
			return uri;
		}
		for( ArticleSharedResource articleSharedResource : article.getArticleSharedResources() )
		{
			final SharedResource sharedResource = articleSharedResource.getSharedResource();
			final String prefix = "/" + sharedResource.getHref() + "/";
			final int start = path.indexOf( prefix );
			if( start >= 0 && sharedResource.isInstalled() )
			{
				return Uri.fromFile( new File( getRoot( sharedResource ), path.substring( start + prefix.length() ) ) );
			}
		}
		return uri;
	}

	/** The MIME type for the url's file extension, or application/octet-stream when unknown. */
	public String getMimeType( String url )
	{
		final String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension( MimeTypeMap.getFileExtensionFromUrl( url ) );
		return type != null ? type : DEFAULT_MIME_TYPE;
	}
}
