package org.fenverel.adventistreview.collectionview.controller;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.enums.AccessState;

/**
 * What an article needs before it can be shown, and how it is shown.
 */
@Singleton
public class ArticleViewUtils
{
	@Inject
	public ArticleViewUtils()
	{
	}

	/**
	 * An article not downloaded yet is refreshed first, so its links are current; so is one whose
	 * version the delivery service lists as another.
	 */
	public boolean needsRefresh( Article article )
	{
		return !article.isDownloaded( Article.DownloadPart.MANIFEST_XML ) || article.isOutdated();
	}

	/**
	 * Any collection may hold protected articles, so the article's own access state decides whether
	 * its product ids and entitlements are asked for.
	 */
	public boolean needsEntitlementRefresh( Collection collection )
	{
		return true;
	}

	public boolean needsEntitlementRefresh( Article article )
	{
		return article.getAccessState() == AccessState.PROTECTED;
	}

	/** A protected article cannot be downloaded before the collection's entitlements are known. */
	public boolean needsSynchronousEntitlementRefresh( Collection collection, Article article )
	{
		return needsEntitlementRefresh( collection ) && needsEntitlementRefresh( article ) && !article.isDownloaded( Article.DownloadPart.MANIFEST_XML );
	}

	/** An HTML article's manifest lists its index.html. */
	public boolean isHtmlArticle( Article article )
	{
		return article.getManifest() != null && article.getManifest().resources.containsKey( "index.html" );
	}
}
