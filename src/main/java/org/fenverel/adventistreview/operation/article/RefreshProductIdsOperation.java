/*
 * Makes one synchronous HTTP request through the instrumented client and parses the body's
 * productIds array with Jackson. The result is stored on the article under this operation's _key.
 * Any failure leaves the article's product ids unchanged.
 */
package org.fenverel.adventistreview.operation.article;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.newrelic.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.operation.Operation;
import org.fenverel.adventistreview.operation.OperationProgress;
import org.fenverel.adventistreview.operation.VersionedEntityMimeTypes;
import org.fenverel.adventistreview.utils.HttpUtils;

/**
 * Reads the article's product ids from its productIds link and sets them on the article.
 */
public class RefreshProductIdsOperation extends Operation<OperationProgress>
{
	private final Article _article;
	private final HttpUtils _httpUtils;
	private final SettingsService _settingsService;

	public RefreshProductIdsOperation( Article article, HttpUtils httpUtils, SettingsService settingsService )
	{
		super( true );
		_article = article;
		_httpUtils = httpUtils;
		_settingsService = settingsService;
	}

	@Override
	protected void doWork() throws Throwable
	{
		final String url = _settingsService.createDeliveryUrl( _article.getProductIdsHref() );
		if( url == null )
		{
			// A null delivery url fails the operation before any request is built.
			throw new IllegalStateException( "Missing product ids url for " + _article.getId() );
		}
		Request request = OkHttp2Instrumentation.build( _httpUtils.createRequestBuilder().url( url ) );
		request = _httpUtils.addMimeType( request, VersionedEntityMimeTypes.PRODUCT_IDS );
		// execute blocks this operation's thread until the response arrives.
		final Response response = OkHttp2Instrumentation.newCall( _httpUtils.getHttpClient(), request ).execute();
		final List<String> productIds = new ArrayList<String>();
		try
		{
			if( !response.isSuccessful() )
			{
				// Any non-2xx status fails the operation; the finally block below still closes the
				// body.
				throw new IOException( "Bad response " + response.code() + " for " + url );
			}
			// path returns a missing node when productIds is absent, so that case gives an empty
			// list rather than an error. Each element is taken as text.
			for( JsonNode productId : new ObjectMapper().readTree( response.body().byteStream() ).path( "productIds" ) )
			{
				productIds.add( productId.asText() );
			}
		}
		finally
		{
			response.body().close();
		}
		// Reached only after the whole body was read, so a partial list is never stored.
		_article.setProductIds( _key, this, productIds );
		DpsLog.d( DpsLogCategory.ARTICLE_UPDATE, "Product ids of %s: %s", _article.getId(), productIds );
	}

	@Override
	public String getThreadDescription()
	{
		return _article.getId();
	}
}
