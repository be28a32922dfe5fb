package org.fenverel.adventistreview.utils;

import java.io.File;

/**
 * A place the app can keep its content: the internal files folder (volume id null) or one
 * external files folder. A selected external location that is no longer there has no folder,
 * cannot be written and keeps the capacity stored when it was chosen.
 */
public class StorageLocation
{
	private final String _volumeId;
	private final File _directory;
	private final long _totalBytes;

	public StorageLocation( String volumeId, File directory, long totalBytes )
	{
		_volumeId = volumeId;
		_directory = directory;
		_totalBytes = totalBytes;
	}

	public String getVolumeId()
	{
		return _volumeId;
	}

	public boolean isInternal()
	{
		return _volumeId == null;
	}

	public boolean canWrite()
	{
		return _directory != null && _directory.canWrite();
	}

	public long getTotalBytes()
	{
		return _directory != null ? _directory.getTotalSpace() : _totalBytes;
	}

	public long getFreeBytes()
	{
		return _directory != null ? _directory.getUsableSpace() : 0;
	}
}
