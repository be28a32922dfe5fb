/*
 * Base for operations that download an article's files from its manifest into the article's
 * temporary and final folders. Each constructor reads the manifest's resource map, if the article
 * has a manifest, and builds the delivery URL for the manifest from the settings service.
 * Subclasses start downloads through prepareAndStartDownload, which resolves each resource against
 * that URL. The inherited download flow then filters URLs through shouldDownload and asks
 * getOperationProgress for the total expected size.
 */
package org.fenverel.adventistreview.operation.article;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.downloadmanager.DpsDownloadManager;
import org.fenverel.adventistreview.downloadmanager.DpsDownloadTask;
import org.fenverel.adventistreview.logging.LoggingService;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.Purgeable;
import org.fenverel.adventistreview.model.vo.ArticleManifestDescriptor;
import org.fenverel.adventistreview.model.vo.Resource;
import org.fenverel.adventistreview.operation.FileListDownloadOperation;
import org.fenverel.adventistreview.operation.FileListDownloadProgress;
import org.fenverel.adventistreview.operation.OperationProgress;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

public abstract class AbstractArticleDownloadOperation extends FileListDownloadOperation {

    protected final Article _article;

    @Inject
    LoggingService _loggingService;

    /**
     * Holds the manifest's resources keyed by the value shouldDownload receives; stays null when
     * the article has no manifest, and null then means no filtering.
     */
    private final Map<String, Resource> _validResources;

    /**
     * Base URL against which each resource href is resolved; fixed at construction from the
     * article's manifest href.
     */
    private final String _manifestDownloadUrl;

    public AbstractArticleDownloadOperation(Article article,
                                            DownloadTaskProgressListener progressFilter,
                                            DpsDownloadManager downloadManager,
                                            ThreadUtils threadUtils,
                                            BackgroundExecutor backgroundExecutor,
                                            SettingsService settingsService,
                                            boolean isStateChanging) throws IOException {
        // The superclass is handed the temporary root and the final root of the article, so files
        // are fetched into one folder and belong to the other.
        super(isStateChanging, article.getTempRoot(), article.getRoot(), progressFilter, downloadManager, threadUtils, backgroundExecutor, settingsService);

        _article = article;

        ArticleManifestDescriptor manifest = _article.getManifest();
        _validResources = manifest == null ? null : manifest.resources;

        // Uses _settingsService from the superclass, which the super call has already set by this
        // point.
        _manifestDownloadUrl = _settingsService.createDeliveryUrl(_article.getManifestHref());
    }

    public AbstractArticleDownloadOperation(Article article,
                                            DownloadTaskProgressListener progressFilter,
                                            DpsDownloadManager downloadManager,
                                            ThreadUtils threadUtils,
                                            BackgroundExecutor backgroundExecutor,
                                            SettingsService settingsService) throws IOException {
        // Same setup as the other constructor, with isStateChanging always true.
        super(true, article.getTempRoot(), article.getRoot(), progressFilter, downloadManager, threadUtils, backgroundExecutor, settingsService);

        _article = article;

        ArticleManifestDescriptor manifest = _article.getManifest();
        _validResources = manifest == null ? null : manifest.resources;

        _manifestDownloadUrl = _settingsService.createDeliveryUrl(_article.getManifestHref());
    }

    @Override
    protected Purgeable getPurgeable() {
        return _article;
    }

    @Override
    protected OperationProgress getOperationProgress(HashMap<File, DpsDownloadTask> pendingDownloads) {
        // Stays null for articles in the legacy folio format, so those downloads report no maximum
        // progress from here.
        FileListDownloadProgress fileListDownloadProgress = null;

        if (!_article.isLegacyFolioFormat()) {
            int maxDownloadProgress = 0;
            HashMap<String, Resource> manifestResources = _article.getManifest().resources;

            // Sums the manifest length of each pending task that maps to a known resource; tasks
            // with no source key are skipped quietly. For example, three pending tasks whose keys
            // map to lengths 100 and 250 and to a key missing from the manifest give a maximum of
            // 350, plus one warning.
            for (DpsDownloadTask task : pendingDownloads.values()) {
                String resourceKey = _taskToSourceMap.get(task);
                if (resourceKey != null) {
                    Resource resource = manifestResources.get(resourceKey);
                    if (resource != null) {
                        maxDownloadProgress += resource.length;
                    } else {
                        DpsLog.w(DpsLogCategory.ARTICLE_DOWNLOAD, "Failed to find a matching resource in the manifest resource list. "
                                + "This resource will not contribute to maximum download progress. %s", resourceKey);
                    }
                }
            }

            fileListDownloadProgress = new FileListDownloadProgress(maxDownloadProgress);
        }

        return fileListDownloadProgress;
    }

    protected final DpsDownloadTask prepareAndStartDownload(Resource resource, boolean queueDownload) throws IOException {
        // A null resource returns null and starts nothing, so callers can pass a manifest lookup
        // straight in.
        return resource == null ? null : prepareAndStartDownload(resource.href, resource.md5, queueDownload);
    }

    protected final DpsDownloadTask prepareAndStartDownload(String href, String md5, boolean queueDownload) throws IOException {
        // A null href also yields null; otherwise the href and checksum go to the inherited
        // overload with the manifest base URL.
        return href == null ? null : prepareAndStartDownload(_manifestDownloadUrl, href, md5, queueDownload);
    }

    @Override
    protected boolean shouldDownload(String url) {
        // With no manifest every URL is accepted; with one, only URLs present as keys in the
        // resource map are fetched.
        return _validResources == null || _validResources.containsKey(url);
    }

    @Override
    public String getThreadDescription() {
        // The article id names the worker thread's task.
        return _article.getId();
    }

}
