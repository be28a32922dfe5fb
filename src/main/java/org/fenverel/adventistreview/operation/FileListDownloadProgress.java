package org.fenverel.adventistreview.operation;

/**
 * Progress of a list of downloads, in bytes: the maximum is the sum of their declared lengths.
 */
public class FileListDownloadProgress extends OperationProgress
{
	public FileListDownloadProgress( int maxDownloadProgress )
	{
		super( maxDownloadProgress );
	}

	public synchronized void addProgress( long bytes )
	{
		_progress += bytes;
	}
}
