/*
 * Downloads an article's manifest.xml from the delivery URL built from its manifest href, adding
 * signed entitlement headers when the article is protected, and records download state on the
 * article. doWork resolves the URL and headers into fields, marks the article DOWNLOAD_INITIATED
 * and persists it, then runs the inherited download work. startDownloads reads those fields to
 * queue the single file. On success the article is marked MANIFEST_XML and persisted again, and a
 * persist failure is logged and reported rather than thrown. On failure a warning and an
 * ArticleDownloadError event are sent.
 */
package org.fenverel.adventistreview.operation.article;

import android.util.Base64;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.downloadmanager.DpsDownloadManager;
import org.fenverel.adventistreview.downloadmanager.DpsDownloadTask;
import org.fenverel.adventistreview.entitlement.Entitlement;
import org.fenverel.adventistreview.entitlement.EntitlementService;
import org.fenverel.adventistreview.logging.LoggingService;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.enums.AccessState;
import org.fenverel.adventistreview.operation.OperationProgress;
import org.fenverel.adventistreview.utils.NameValuePair;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

/**
 * This operation queues an operation to download the Manifest XML for an Article
 */
public class ManifestXmlDownloadOperation extends AbstractArticleDownloadOperation
{
    /**
     * Set by the injection adapter after construction, so it is null within the constructor.
     */
    @Inject
    EntitlementService _entitlementService;

    protected final Article _article;
    protected final Collection _collection;

    /**
     * Written by doWork and read by startDownloads, so both fields stay null if startDownloads
     * runs first.
     */
    private String _manifestXmlUrl = null;
    private List<NameValuePair> _headers = null;

    public ManifestXmlDownloadOperation(Article article,
                                        Collection collection,
                                        DpsDownloadManager downloadManager,
                                        ThreadUtils threadUtils,
                                        SettingsService settingsService)
            throws IOException
    {
        // Passes null for the second and fifth arguments and uses the superclass constructor form
        // that takes no trailing flag.
        super(article, null, downloadManager, threadUtils, null, settingsService);

        _article = article;
        _collection = collection;
    }

    @Override
    public void doWork() throws Throwable
    {
        // These performance entries bracket doWork; the closing entry is skipped if anything in
        // between throws.
        DpsLog.i(DpsLogCategory.PERFORMANCE, "Manifest Download: %s", DpsLog.getName(_article));
        checkForInterruption();

        _manifestXmlUrl = _settingsService.createDeliveryUrl(_article.getManifestHref());

        // A null delivery URL aborts before the article state changes, so the article is never
        // marked DOWNLOAD_INITIATED in that case.
        if (_manifestXmlUrl == null)
        {
            throw new IllegalStateException("Missing manifest xml url. Was an article refresh operation performed?");
        }

        _headers = new ArrayList<NameValuePair>();
        if (_article.getAccessState() == AccessState.PROTECTED)
        {
            //Add the headers which are necessary to download the protected manifest xml content.
            Entitlement entitlement = _entitlementService.getExistingEntitlement(
                Lists.newArrayList(
                    Iterables.concat(
                        _collection.getProductIds(),
                        _article.getProductIds()
                    )
                )
            );

            // The collection's product ids come before the article's in the lookup list. A missing
            // or non-entitlement result leaves the header list empty, and the download proceeds
            // without these headers.
            if (entitlement != null && entitlement.isEntitlement())
            {
                _headers.add(new NameValuePair("x-es-signature", entitlement.getSignature()));
                _headers.add(new NameValuePair("x-es-signing-key-id", entitlement.getSigningKeyId()));
                // The access value is UTF-8 encoded and then Base64 encoded with NO_WRAP, so it
                // stays on one header line; for example "ab" gives "YWI=".
                _headers.add(new NameValuePair("x-es-ticket",
                    Base64.encodeToString(entitlement.getAccessTicket().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
            }
        }

        // The initiated state is stored before downloading starts, so it stays stored even if the
        // download later fails. Here persist may throw and end the operation, unlike in
        // onOperationSuccess.
        _article.setDownloaded(_key, this, Article.DownloadPart.DOWNLOAD_INITIATED);
        _article.persist();

        super.doWork();

        DpsLog.i(DpsLogCategory.PERFORMANCE, "Manifest Download Done: %s", DpsLog.getName(_article));
    }

    @Override
    protected OperationProgress getOperationProgress(HashMap<File, DpsDownloadTask> pendingDownloads)
    {
        // No progress object is built for this single-file download.
        return null;
    }

    /**
     * Overridden with an empty body, so any progress passed in is ignored.
     */
    @Override
    protected void updateProgress(OperationProgress operationProgress)
    {
    }

    @Override
    protected void startDownloads() throws Exception
    {
        DpsLog.d(DpsLogCategory.ARTICLE_DOWNLOAD, "Beginning manifest xml download for article. name: %s, id: %s, local storage: %s",
                DpsLog.getName(_article),
                _article.getId(),
                _article.getLocalStorageId());
        prepareAndStartDownload(_manifestXmlUrl,
                                _article.getTempRoot(),
                                _article.getRoot(),
                                "manifest.xml",
                                null,
                                _headers,
                                true);
    }

    @Override
    protected void onOperationSuccess()
    {
        // MANIFEST_XML is marked only on success, after the DOWNLOAD_INITIATED mark made in
        // doWork.
        _article.setDownloaded(_key, this, Article.DownloadPart.MANIFEST_XML);
        try
        {
            _article.persist();
        }
        catch (SQLException e)
        {
            // A SQLException is logged and sent as ArticleManifestError but not rethrown. The
            // success log below still runs, and the in-memory state may differ from what is
            // stored.
            DpsLog.e(DpsLogCategory.ARTICLE_DOWNLOAD, e, "Failed to persist Article changes");
            _loggingService.createLogBuilder()
                    .setEntityId(_article.getId())
                    .setClientEvent(LoggingService.ClientEvent.ArticleManifestError)
                    .setMessage("Failed to persist Article changes")
                    .send();
        }
        DpsLog.d(DpsLogCategory.ARTICLE_DOWNLOAD, "Successful manifest xml download for article: %s", DpsLog.getName(_article));
    }

    @Override
    protected void onOperationFailure()
    {
        // The message uses the article id, which is also sent as the entity id of the
        // ArticleDownloadError event.
        String errorMessage = "Failed manifest xml download for article: " + _article.getId();

        DpsLog.w(DpsLogCategory.ARTICLE_DOWNLOAD, errorMessage);

        _loggingService.createLogBuilder()
            .setEntityId(_article.getId())
            .setClientEvent(LoggingService.ClientEvent.ArticleDownloadError)
            .setMessage(errorMessage)
            .send();
    }
}
