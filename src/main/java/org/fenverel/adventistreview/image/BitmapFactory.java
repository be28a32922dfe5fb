package org.fenverel.adventistreview.image;

import android.graphics.Bitmap;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Decodes image files; null when a file is missing or not an image.
 */
@Singleton
public class BitmapFactory
{
	@Inject
	public BitmapFactory()
	{
	}

	public Bitmap decodeFile( File file, android.graphics.BitmapFactory.Options options )
	{
		return android.graphics.BitmapFactory.decodeFile( file.getAbsolutePath(), options );
	}
}
