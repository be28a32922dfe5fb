package org.fenverel.adventistreview.content;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.articlemodel.Asset;
import org.fenverel.adventistreview.articlemodel.PdfAsset;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.utils.BitmapUtils;

/**
 * Makes the renderers that turn an article's assets into bitmaps of a given size.
 */
@Singleton
public class RendererFactory
{
	/** Renders into a bitmap of about width x height (0: natural size); null when it cannot. Not on the UI thread. */
	public interface Renderer
	{
		Bitmap render( int width, int height );
	}

	private final BitmapUtils _bitmapUtils;

	@Inject
	public RendererFactory( BitmapUtils bitmapUtils )
	{
		_bitmapUtils = bitmapUtils;
	}

	/** A PDF asset renders its whole page at half size, raster assets are decoded from their file. */
	public Renderer rendererForAsset( final Article article, final Asset asset )
	{
		if( asset instanceof PdfAsset )
		{
			return rendererForPdfAsset( article, (PdfAsset) asset, false, null );
		}
		return new Renderer()
		{
			@Override
			public Bitmap render( int width, int height )
			{
				return _bitmapUtils.loadBitmap( new File( article.getRoot(), asset.uri ), width, height );
			}
		};
	}

	/**
	 * Renders area of the page (the whole page when null). A viewport rendering is made at the full
	 * size asked; the other at half of it, quick to show first.
	 */
	public Renderer rendererForPdfAsset( final Article article, final PdfAsset asset, final boolean viewport, final Rect area )
	{
		return new Renderer()
		{
			@Override
			public Bitmap render( int width, int height )
			{
				final int divisor = viewport ? 1 : 2;
				try( ParcelFileDescriptor fd = ParcelFileDescriptor.open( new File( article.getRoot(), asset.uri ), ParcelFileDescriptor.MODE_READ_ONLY );
				     PdfRenderer renderer = new PdfRenderer( fd );
				     PdfRenderer.Page page = renderer.openPage( asset.page ) )
				{
					final int w = Math.max( 1, ( width > 0 ? width : page.getWidth() ) / divisor );
					final int h = Math.max( 1, ( height > 0 ? height : page.getHeight() ) / divisor );
					final Bitmap bitmap = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
					bitmap.eraseColor( Color.WHITE );
					final Rect source = area != null ? area : new Rect( 0, 0, page.getWidth(), page.getHeight() );
					final Matrix matrix = new Matrix();
					matrix.setTranslate( -source.left, -source.top );
					matrix.postScale( (float) w / source.width(), (float) h / source.height() );
					page.render( bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY );
					return bitmap;
				}
				catch( Exception e )
				{
					DpsLog.w( DpsLogCategory.OVERLAYS, e, "Cannot render page %d of %s", asset.page, asset.uri );
					return null;
				}
			}
		};
	}
}
