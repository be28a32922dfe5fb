package org.fenverel.adventistreview.operation.purge;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.SharedResource;
import org.fenverel.adventistreview.model.joins.ArticleSharedResource;

/**
 * Knows what may not be purged: a shared resource stays while an article that uses it is kept.
 */
@Singleton
public class PurgeManager
{
	private final Map<SharedResource, Set<Article>> _sharedResourceBlockers = new HashMap<SharedResource, Set<Article>>();

	@Inject
	public PurgeManager()
	{
	}

	/**
	 * Makes the article's shared resources blocked by it, or, when the article is being purged,
	 * releases them from it.
	 */
	public synchronized void updateSharedResourcePurgeBlockers( Article article, boolean isArticlePurged )
	{
		for( ArticleSharedResource articleSharedResource : article.getArticleSharedResources() )
		{
			final SharedResource sharedResource = articleSharedResource.getSharedResource();
			Set<Article> blockers = _sharedResourceBlockers.get( sharedResource );
			if( blockers == null )
			{
				blockers = new HashSet<Article>();
				_sharedResourceBlockers.put( sharedResource, blockers );
			}
			if( isArticlePurged )
			{
				blockers.remove( article );
			}
			else
			{
				blockers.add( article );
			}
		}
	}
}
