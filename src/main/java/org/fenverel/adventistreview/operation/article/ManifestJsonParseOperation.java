/*
 * Reads an article's downloaded manifest.json into a descriptor if the article has none yet, then
 * links each listed shared resource to the article. For each resource not already in the
 * descriptor's articleSharedResources map, it requests the delivery URL of the resource's href and
 * reads the href from the JSON reply. It then gets or creates a SharedResource and reuses or
 * creates an ArticleSharedResource join under a shared database lock. After the loop the purge
 * manager updates the article's shared resource purge blockers. A failed HTTP response or a parse
 * error ends the operation with an exception.
 */
package org.fenverel.adventistreview.operation.article;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.newrelic.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;

import org.fenverel.adventistreview.ViewerExceptionCode;
import org.fenverel.adventistreview.articlemodel.parser.ManifestJsonReader;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.SharedResource;
import org.fenverel.adventistreview.model.factory.EntityFactory;
import org.fenverel.adventistreview.model.joins.ArticleSharedResource;
import org.fenverel.adventistreview.model.vo.ManifestJsonDescriptor;
import org.fenverel.adventistreview.model.vo.Resource;
import org.fenverel.adventistreview.model.vo.SharedResourceDescriptor;
import org.fenverel.adventistreview.operation.Operation;
import org.fenverel.adventistreview.operation.OperationProgress;
import org.fenverel.adventistreview.operation.exceptions.DistributionException;
import org.fenverel.adventistreview.operation.purge.PurgeManager;
import org.fenverel.adventistreview.utils.FileUtils;
import org.fenverel.adventistreview.utils.HttpUtils;
import org.fenverel.adventistreview.utils.factories.StreamFactory;

/**
 * This operation parses manifest json and places it on the provided Article.
 * During manifest parse all associated shared resources are created
 */
public class ManifestJsonParseOperation extends Operation<OperationProgress>
{
    /**
     * These four fields are set by the injection adapter after construction, so the constructor
     * cannot use them.
     */
    @Inject
    HttpUtils _httpUtils;
    @Inject
    SettingsService _settingsService;
    @Inject
    EntityFactory _entityFactory;
    @Inject
    PurgeManager _purgeManager;
 
    private final Article _article;
    private final FileUtils _fileUtils;
    private final StreamFactory _streamFactory;
    private final ManifestJsonReader _manifestJsonReader;

    public ManifestJsonParseOperation(Article article,
        FileUtils fileUtils,
        StreamFactory streamFactory,
        ManifestJsonReader manifestJsonReader)
    {
        super(false);

        _article = article;
        _fileUtils = fileUtils;
        _streamFactory = streamFactory;
        _manifestJsonReader = manifestJsonReader;
    }

    @Override
    public void doWork() throws Throwable
    {
        // manifest.json is read from the article root, so the file must already exist there unless
        // the article already holds a parsed manifest.
        String basePath = _article.getRoot().getAbsolutePath();
        DpsLog.d(DpsLogCategory.SHARED_RESOURCE, "Beginning manifest json parse for article %s at path %s",
            _article.getId(),
            basePath
        );

        // Reads the manifest json into an Object if it has not yet been parsed.
        if (_article.getManifestJson() == null)
        {
            // The path is the root plus the platform separator and the file name; for example
            // /data/a1 becomes /data/a1/manifest.json.
            File manifestJsonFile = _fileUtils.createFile(basePath + File.separatorChar + "manifest.json");
            InputStream isManifestJson = _streamFactory.createFileInputStream(manifestJsonFile);
            ManifestJsonDescriptor descriptor = _manifestJsonReader.readManifestJson(isManifestJson);
            // Storing the descriptor on the article means a later run skips reading the file and
            // reuses its articleSharedResources map.
            _article.setManifestJson(descriptor);
        }

        ManifestJsonDescriptor jsonDescriptor = _article.getManifestJson();
        List<ArticleSharedResource> articleSharedResources = _article.getArticleSharedResources();
        // Resources already present in articleSharedResources are skipped, so a repeat run fetches
        // only those still missing.
        for (Resource resource : jsonDescriptor.sharedResources)
        {
            if (!jsonDescriptor.articleSharedResources.containsKey(resource))
            {
                //Download the live shared resource from its link
                Request.Builder builder = _httpUtils.createRequestBuilder().url(_settingsService.createDeliveryUrl(resource.href));
                // The request and the call are routed through an instrumentation wrapper for
                // non-null builders and clients. execute() is synchronous, so the fetch runs on
                // this operation's thread.
                Request request = (!(builder instanceof Request.Builder) ? builder.build() : OkHttp2Instrumentation.build(builder));
                OkHttpClient httpClient = _httpUtils.getHttpClient();
                Response response = (!(httpClient instanceof OkHttpClient) ? httpClient.newCall(request)
                    : OkHttp2Instrumentation.newCall(httpClient, request)).execute();
                //Keep the body so it can be closed once we are done with the response.
                ResponseBody body = response.body();

                try
                {
                    // A status outside 200-299 throws DistributionException carrying the URL and
                    // the status code; the finally block still closes the body.
                    if (!response.isSuccessful())
                    {
                        throw new DistributionException(
                            ViewerExceptionCode.BAD_RESPONSE,
                            "Invalid response", null,
                            request.url(),
                            response.code()
                        );
                    }

                    // Parse the shared resource's href from the response
                    SharedResourceDescriptor sharedResourceDescriptor = parseGetSharedResourceResponse(
                        response.body().byteStream()
                    );

                    // The publication id is set on the descriptor before it is handed to the
                    // factory's get-or-create call.
                    sharedResourceDescriptor.publicationId = _article.getPublication().getEntityId();

                    SharedResource sharedResource = _entityFactory.getOrCreateSharedResource(sharedResourceDescriptor);

                    // Persisted before linking, since the join created below is built with this
                    // shared resource.
                    sharedResource.persist();

                    //Make sure only one thread performs this action.
                    synchronized (ArticleSharedResource.DATABASE_LOCK)
                    {
                        //Before we go any further, we look to see if this is already in our list
                        for (ArticleSharedResource articleSharedResource : articleSharedResources)
                        {
                            // Compared by reference, so a match needs the factory to return the
                            // same instance that the article's existing joins already hold.
                            if (articleSharedResource.getSharedResource() == sharedResource)
                            {
                                jsonDescriptor.articleSharedResources.put(resource, articleSharedResource);
                            }
                        }

                        // A new join is created and persisted only when no existing join matched,
                        // so a repeat run reuses a join found in the list instead of adding
                        // another.
                        if (!jsonDescriptor.articleSharedResources.containsKey(resource))
                        {
                            ArticleSharedResource articleSharedResource = _entityFactory.createArticleSharedResource(
                                _article, resource, sharedResource
                            );
                            articleSharedResource.persist();
                            jsonDescriptor.articleSharedResources.put(resource, articleSharedResource);
                        }
                    }
                }
                finally
                {
                    // The body is closed even when the status check or parsing throws. A failure
                    // while closing is ignored so that it does not replace the exception already
                    // in flight.
                    if (body != null)
                    {
                        try
                        {
                            body.close();
                        }
                        catch (IOException ignore) { }
                    }
                }
            }
        }

        // Reached only after the loop finishes without an exception; the false flag is passed
        // through unchanged.
        _purgeManager.updateSharedResourcePurgeBlockers(_article, false);

        DpsLog.d(DpsLogCategory.SHARED_RESOURCE, "Completed manifest json parse for article %s at path %s",
            _article.getId(),
            basePath
        );
    }

    /**
     * Parses the shared resource's href from the response.
     * @param in the incoming response from the request url
     * @return a descriptor holding the parsed href
     * @throws java.io.IOException if the response cannot be read
     */
    private SharedResourceDescriptor parseGetSharedResourceResponse(InputStream in) throws IOException
    {
        //Create a JsonNode tree and read the only value we are interested in--href
        JsonNode node = new ObjectMapper().readTree(in).path("href");
        
        // If the reply has no textual href, path returns a missing node and textValue gives null,
        // so selfHref ends up null rather than an exception being thrown.
        SharedResourceDescriptor descriptor = new SharedResourceDescriptor();
        descriptor.selfHref = node.textValue();

        return descriptor;
    }

    @Override
    public String getThreadDescription()
    {
        // Uses the article id as the thread description.
        return _article.getId();
    }
}
