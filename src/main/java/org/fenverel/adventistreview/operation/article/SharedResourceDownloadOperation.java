/*
 * Drives FileListDownloadOperation in two stages. The manifest.xml download is awaited and read
 * with ManifestXmlParseOperation.readManifest, then each listed file is started with its md5.
 * doWork marks the resource installed once the base work returns.
 */
package org.fenverel.adventistreview.operation.article;

import java.io.File;

import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.downloadmanager.DpsDownloadManager;
import org.fenverel.adventistreview.model.Purgeable;
import org.fenverel.adventistreview.model.SharedResource;
import org.fenverel.adventistreview.model.vo.Resource;
import org.fenverel.adventistreview.operation.FileListDownloadOperation;

/**
 * Downloads a shared resource's files: its manifest.xml at <href>/contents/ and the files it lists,
 * into the same place under the resource's root, then marks the resource installed.
 */
public class SharedResourceDownloadOperation extends FileListDownloadOperation
{
	private final SharedResource _sharedResource;
	private final File _root;
	private final String _manifestXmlUrl;

	public SharedResourceDownloadOperation( SharedResource sharedResource, File tempRoot, File root, DpsDownloadManager downloadManager, SettingsService settingsService )
	{
		// Both the temporary and the final root use a contents subfolder, matching the /contents/
		// part of the manifest url.
		super( false, new File( tempRoot, "contents" ), new File( root, "contents" ), null, downloadManager, null, null, settingsService );
		_sharedResource = sharedResource;
		_root = new File( root, "contents" );
		_manifestXmlUrl = settingsService.createDeliveryUrl( sharedResource.getHref() + "/contents/manifest.xml" );
	}

	@Override
	protected Purgeable getPurgeable()
	{
		return null;
	}

	@Override
	protected void startDownloads() throws Exception
	{
		// The files to fetch are known only after manifest.xml is complete and readable under
		// _root, so this download is waited for.
		prepareAndStartDownload( _manifestXmlUrl, "manifest.xml", null, true ).waitForCompletion();
		for( Resource resource : ManifestXmlParseOperation.readManifest( new File( _root, "manifest.xml" ) ).resources.values() )
		{
			prepareAndStartDownload( _manifestXmlUrl, resource.href, resource.md5, false );
		}
	}

	@Override
	protected void doWork() throws Throwable
	{
		super.doWork();
		// Set and persisted only if super.doWork returned without throwing, so a failed download
		// leaves the resource not installed.
		_sharedResource.setInstalled( true );
		_sharedResource.persist();
	}

	@Override
	public String getThreadDescription()
	{
		return _sharedResource.getHref();
	}
}
