/*
 * Downloads an article's manifest.json from the delivery URL built from the article's content
 * href, adding signed entitlement headers when the article is protected. doWork resolves the URL
 * and the header list into fields and then hands off to the inherited download work.
 * startDownloads later reads those two fields to queue one file into the article's temp and final
 * roots. Success only logs; failure logs a warning and sends an ArticleDownloadError event through
 * the inherited logging service.
 */
package org.fenverel.adventistreview.operation.article;

import android.util.Base64;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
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
 * This operation queues an operation to download the Manifest JSON for an Article
 */
public class ManifestJsonDownloadOperation extends AbstractArticleDownloadOperation
{
    /**
     * Filled in by the injection adapter after construction, so it is null inside the constructor
     * and must not be used there.
     */
    @Inject
    EntitlementService _entitlementService;

    protected final Article _article;
    /**
     * Used only in doWork, where the collection's product ids are added to the entitlement lookup.
     */
    protected final Collection _collection;

    /**
     * Set by doWork and read by startDownloads; both fields are null until doWork has run, so
     * startDownloads would pass nulls if it ran first.
     */
    private String _manifestJsonUrl = null;
    private List<NameValuePair> _headers = null;

    public ManifestJsonDownloadOperation(Article article,
                                         Collection collection,
                                         DpsDownloadManager downloadManager,
                                         ThreadUtils threadUtils,
                                         SettingsService settingsService)
            throws IOException
    {
        // Passes null for the second and fifth arguments and false for the trailing flag; these
        // values go unchanged to the superclass constructor.
        super(article, null, downloadManager, threadUtils, null, settingsService, false);

        _article = article;
        _collection = collection;
    }

    @Override
    protected OperationProgress getOperationProgress(HashMap<File, DpsDownloadTask> pendingDownloads)
    {
        // Returns no progress object for this single-file download, whatever is pending.
        return null;
    }

    @Override
    public void doWork() throws Throwable
    {
        // Checked first, so an interruption is seen before any URL or entitlement work is done.
        checkForInterruption();

        _manifestJsonUrl = _settingsService.createDeliveryUrl(_article.getContentHref());

        // A null delivery URL aborts with IllegalStateException before any headers are built or
        // any download is queued.
        if (_manifestJsonUrl == null)
        {
            throw new IllegalStateException("Missing manifest json url. Was an article refresh operation performed?");
        }

        // A fresh list is made on each run. For an unprotected article, or when no valid
        // entitlement is found, it stays empty and the download goes out without extra headers.
        _headers = new ArrayList<NameValuePair>();
        if (_article.getAccessState() == AccessState.PROTECTED)
        {
            //Add the headers which are necessary to download the protected manifest json content.
            Entitlement entitlement = _entitlementService.getExistingEntitlement(
                Lists.newArrayList(
                    Iterables.concat(
                        _collection.getProductIds(),
                        _article.getProductIds()
                    )
                )
            );

            // The lookup gets the collection's product ids followed by the article's. A null
            // result, or one that is not an entitlement, leaves the headers empty instead of
            // failing the operation.
            if (entitlement != null && entitlement.isEntitlement())
            {
                _headers.add(new NameValuePair("x-es-signature", entitlement.getSignature()));
                _headers.add(new NameValuePair("x-es-signing-key-id", entitlement.getSigningKeyId()));
                // The access value is encoded to UTF-8 bytes and then Base64 with NO_WRAP, so the
                // header carries no line breaks; for example "ab" becomes "YWI=".
                _headers.add(new NameValuePair("x-es-ticket",
                    Base64.encodeToString(entitlement.getAccessTicket().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
            }
        }

        // Runs only after the URL and headers are set, because startDownloads reads both fields.
        super.doWork();
    }

    @Override
    protected void startDownloads() throws Exception
    {
        DpsLog.d(DpsLogCategory.SHARED_RESOURCE, "Beginning manifest json download for article:%s", _article.getId());
        // Queues one file named manifest.json with the article's temp root and root and the
        // entitlement headers; the null and true arguments are passed unchanged to the inherited
        // helper.
        prepareAndStartDownload(
            _manifestJsonUrl,
            _article.getTempRoot(),
            _article.getRoot(),
            "manifest.json",
            null,
            _headers,
            true
        );
    }

    @Override
    protected void onOperationSuccess()
    {
        DpsLog.d(DpsLogCategory.SHARED_RESOURCE, "Successful manifest json download for article:%s", _article.getId());
    }

    @Override
    protected void onOperationFailure()
    {
        // The message uses the article id, the same value sent as the event's entity id, so the
        // log line and the event can be matched.
        String errorMessage = "Failed manifest json download for article: " + _article.getId();

        DpsLog.w(DpsLogCategory.SHARED_RESOURCE, errorMessage);

        _loggingService.createLogBuilder()
            .setEntityId(_article.getId())
            .setClientEvent(LoggingService.ClientEvent.ArticleDownloadError)
            .setMessage(errorMessage)
            .send();
    }
}
