package org.fenverel.adventistreview.utils;

import android.graphics.Bitmap;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.image.BitmapFactory;

/**
 * Loads images no larger than they are shown, to spare memory.
 */
@Singleton
public class BitmapUtils
{
	private final BitmapFactory _bitmapFactory;

	@Inject
	public BitmapUtils( BitmapFactory bitmapFactory )
	{
		_bitmapFactory = bitmapFactory;
	}

	/**
	 * The largest power of two to divide the image by that keeps both sides at least the requested
	 * size; 1 when a requested side is 0 or less. 400x300 asked at 100x100 gives 2.
	 */
	public int calculateInSampleSize( int width, int height, int reqWidth, int reqHeight )
	{
		int sampleSize = 1;
		if( reqWidth > 0 && reqHeight > 0 )
		{
			while( width / ( sampleSize * 2 ) >= reqWidth && height / ( sampleSize * 2 ) >= reqHeight )
			{
				sampleSize *= 2;
			}
		}
		return sampleSize;
	}

	/** Decodes file sampled down towards reqWidth x reqHeight (0 for full size); null on failure. */
	public Bitmap loadBitmap( File file, int reqWidth, int reqHeight )
	{
		final android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		_bitmapFactory.decodeFile( file, options );
		if( options.outWidth <= 0 || options.outHeight <= 0 )
		{
			DpsLog.w( DpsLogCategory.OVERLAYS, "Not an image: %s", file );
			return null;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateInSampleSize( options.outWidth, options.outHeight, reqWidth, reqHeight );
		return _bitmapFactory.decodeFile( file, options );
	}
}
