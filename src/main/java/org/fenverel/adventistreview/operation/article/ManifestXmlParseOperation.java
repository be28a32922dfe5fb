package org.fenverel.adventistreview.operation.article;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.vo.ArticleManifestDescriptor;
import org.fenverel.adventistreview.model.vo.Resource;
import org.fenverel.adventistreview.operation.Operation;
import org.fenverel.adventistreview.operation.OperationProgress;
import org.fenverel.adventistreview.utils.ModificationKey;

/**
 * Reads the manifest.xml in the article root into an ArticleManifestDescriptor (its resources by
 * href, with md5 and length) and gives it to the article, which is then parsed. Once the content is
 * in (a later start), the article's own article.json gives its tiles again.
 */
public class ManifestXmlParseOperation extends Operation<OperationProgress>
{
	private final Article _article;

	public ManifestXmlParseOperation( Article article )
	{
		super( true );
		_article = article;
	}

	@Override
	protected void doWork() throws Throwable
	{
		final ArticleManifestDescriptor manifest = readManifest( new File( _article.getRoot(), "manifest.xml" ) );
		_article.setManifest( _key, this, manifest );
		_article.setParsed( _key, this, true );
		readArticleJson( _article, _key, this );
		DpsLog.d( DpsLogCategory.ARTICLE_DOWNLOAD, "Parsed manifest xml of %s: %d resources", _article.getId(), manifest.resources.size() );
	}

	/** A fit-to-screen article's own article.json, when it is in the root, gives its tiles and their overlays. */
	static void readArticleJson( Article article, ModificationKey key, Object caller ) throws Exception
	{
		final File articleJson = new File( article.getRoot(), "article.json" );
		if( articleJson.exists() )
		{
			try( InputStream in = new FileInputStream( articleJson ) )
			{
				article.updateWith( key, caller, article.jsonToDescriptor( in ), false );
			}
		}
	}

	/** Reads a manifest.xml (an article's or a shared resource's) into its resources by href. */
	static ArticleManifestDescriptor readManifest( File file ) throws Exception
	{
		final ArticleManifestDescriptor manifest = new ArticleManifestDescriptor();
		final InputStream in = new FileInputStream( file );
		try
		{
			final XmlPullParser parser = Xml.newPullParser();
			parser.setInput( in, null );
			for( int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next() )
			{
				if( event == XmlPullParser.START_TAG && "resource".equals( parser.getName() ) )
				{
					final Resource resource = new Resource();
					resource.href = parser.getAttributeValue( null, "href" );
					resource.md5 = parser.getAttributeValue( null, "md5" );
					final String length = parser.getAttributeValue( null, "length" );
					resource.length = length == null ? 0 : Long.parseLong( length );
					if( resource.href != null )
					{
						manifest.resources.put( resource.href, resource );
					}
				}
			}
		}
		finally
		{
			in.close();
		}
		return manifest;
	}

	@Override
	public String getThreadDescription()
	{
		return _article.getId();
	}
}
