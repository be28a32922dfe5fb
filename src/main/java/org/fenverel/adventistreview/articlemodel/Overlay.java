package org.fenverel.adventistreview.articlemodel;

import android.graphics.Rect;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * An interactive element placed over a tile of a fit-to-screen article. bounds are in the
 * article's units, relative to the tile. In JSON the "type" names the kind, for example
 * {"type": "image", "id": "o1", "bounds": {"left": 0, "top": 0, "right": 200, "bottom": 40},
 * "asset": {"type": "raster", "uri": "img/a.png"}}.
 */
@JsonIgnoreProperties( ignoreUnknown = true )
@JsonTypeInfo( use = JsonTypeInfo.Id.NAME, property = "type" )
@JsonSubTypes( {
		@JsonSubTypes.Type( value = ImageOverlay.class, name = "image" ),
		@JsonSubTypes.Type( value = HyperlinkOverlay.class, name = "hyperlink" ),
		@JsonSubTypes.Type( value = MultiStateOverlay.class, name = "multiState" ),
		@JsonSubTypes.Type( value = ButtonOverlay.class, name = "button" ),
		@JsonSubTypes.Type( value = WebviewOverlay.class, name = "webview" ),
		@JsonSubTypes.Type( value = VideoOverlay.class, name = "video" ),
		@JsonSubTypes.Type( value = ScrollableFrameOverlay.class, name = "scrollableFrame" ),
		@JsonSubTypes.Type( value = ImageSequenceOverlay.class, name = "imageSequence" ),
		@JsonSubTypes.Type( value = ImagePanOverlay.class, name = "imagePan" ),
		@JsonSubTypes.Type( value = AudioOverlay.class, name = "audio" ) } )
public abstract class Overlay
{
	public String id;
	public Rect bounds;
	public String contentDescriptionForAutomation;

	protected Overlay()
	{
	}

	protected Overlay( String id )
	{
		this.id = id;
	}
}
