/*
 * Turns an article model Overlay into the view that displays it. contentForOverlay branches on the
 * overlay's runtime class and builds the matching view, passing in only the injected helpers that
 * view needs. Image overlays can become a crossfade view that stacks a thumbnail layer, the main
 * layer and a PDF viewport layer. Hyperlink overlays are rewritten as a ButtonOverlay with a click
 * binding and then follow the button path. The other methods build the state views of multi-state
 * overlays and the views and builders used for audio notifications. Every collaborator arrives
 * through field injection after construction, so none of these methods works until injection has
 * finished.
 */
package org.fenverel.adventistreview.content.overlays;

import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.articlemodel.AudioOverlay;
import org.fenverel.adventistreview.articlemodel.ButtonOverlay;
import org.fenverel.adventistreview.articlemodel.Dimension;
import org.fenverel.adventistreview.articlemodel.HyperlinkOverlay;
import org.fenverel.adventistreview.articlemodel.ImageOverlay;
import org.fenverel.adventistreview.articlemodel.ImagePanOverlay;
import org.fenverel.adventistreview.articlemodel.ImageSequenceOverlay;
import org.fenverel.adventistreview.articlemodel.MultiStateOverlay;
import org.fenverel.adventistreview.articlemodel.OnEventOverlayBinding;
import org.fenverel.adventistreview.articlemodel.OpenLinkAction;
import org.fenverel.adventistreview.articlemodel.Overlay;
import org.fenverel.adventistreview.articlemodel.PdfAsset;
import org.fenverel.adventistreview.articlemodel.RasterAsset;
import org.fenverel.adventistreview.articlemodel.ScrollableFrameOverlay;
import org.fenverel.adventistreview.articlemodel.VideoOverlay;
import org.fenverel.adventistreview.articlemodel.WebviewOverlay;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.collectionview.controller.ArticleViewUtils;
import org.fenverel.adventistreview.collectionview.model.VideoOverlayViewModel;
import org.fenverel.adventistreview.content.LoadPriority;
import org.fenverel.adventistreview.content.MediaPlaybackManager;
import org.fenverel.adventistreview.content.RendererFactory;
import org.fenverel.adventistreview.content.overlays.web.WebOverlayView;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.image.BitmapFactory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.BitmapUtils;
import org.fenverel.adventistreview.utils.MediaUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

/**
 * One instance is shared for the whole object graph, so this class keeps no per-article state in
 * fields.
 */
@Singleton
public class OverlayFactory {

    /**
     * These fields are package-visible so the injection adapter in this package can assign them
     * directly.
     */
    @Inject RendererFactory _rendererFactory;
    @Inject ArticleViewUtils _articleViewUtils;
    @Inject BitmapFactory _bitmapFactory;
    @Inject ThreadUtils _threadUtils;
    @Inject SignalFactory _signalFactory;
    @Inject BitmapUtils _bitmapUtils;
    @Inject BackgroundExecutor _executor;
    @Inject MediaPlaybackManager _mediaManager;
    @Inject MediaUtils _mediaUtils;

    /**
     * The injection adapter calls this no-argument constructor and fills in the fields afterwards.
     */
    public OverlayFactory() {}

    /**
     * Returns null for an overlay type that matches none of the branches, and also when the image
     * or hyperlink helper declines to build a view, so callers must handle a null result. The
     * checks run in order and the first match wins.
     */
    public IOverlayView contentForOverlay(CollectionContext context,
                                          CollectionElement item,
                                          Article article,
                                          Overlay overlay,
                                          float anchorScale,
                                          IOverlayDataStore overlayDataStore) {
        IOverlayView overlayView = null;
        if (overlay instanceof ImageOverlay){
            overlayView = contentForImageOverlay(context, item, article, (ImageOverlay) overlay, anchorScale);
        }else if (overlay instanceof HyperlinkOverlay){
            overlayView = contentForHyperlinkOverlay(context, item, article, (HyperlinkOverlay) overlay, overlayDataStore);
        }else if (overlay instanceof MultiStateOverlay){
            // The multi-state view receives this factory itself, which gives it access to
            // createStateView and contentForOverlay.
            overlayView = new MultiStateOverlayView(context, item, article, (MultiStateOverlay) overlay, overlayDataStore, this,
                    new MultiStateOverlayView.PlaySlideshowTaskFactory(), _signalFactory, _threadUtils);
        }else if (overlay instanceof ButtonOverlay){
            overlayView = contentForButtonOverlay(context, item, article, (ButtonOverlay) overlay, overlayDataStore);
        }else if (overlay instanceof WebviewOverlay){
            overlayView = new WebOverlayView(context, item, article, (WebviewOverlay) overlay, _signalFactory, _threadUtils);
        }else if (overlay instanceof VideoOverlay){
            // The view model is looked up through the context using the context's own collection
            // element, not the item argument; the cast requires the context to return a
            // VideoOverlayViewModel for a video overlay, or it throws ClassCastException.
            VideoOverlayViewModel videoOverlayViewModel = (VideoOverlayViewModel)context.getOverlayViewModel(overlay, article, context.getCollectionElement());
            overlayView = new VideoOverlayView(context, item, article, videoOverlayViewModel, _signalFactory);
        }else if (overlay instanceof ScrollableFrameOverlay){
            overlayView = new ScrollableFrameOverlayView(context, item, article, (ScrollableFrameOverlay) overlay, anchorScale, _signalFactory);
        }else if (overlay instanceof ImageSequenceOverlay){
            overlayView = new ImageSequenceOverlayView(context, item, article, (ImageSequenceOverlay) overlay, _bitmapUtils);
        }else if (overlay instanceof ImagePanOverlay){
            overlayView = new ImagePanOverlayView(context, item, article, (ImagePanOverlay) overlay, anchorScale, _signalFactory);
        }else if (overlay instanceof AudioOverlay) {
            overlayView = new AudioOverlayView(context, item, article, (AudioOverlay) overlay, _executor, _threadUtils, _mediaUtils, _mediaManager, _bitmapFactory, _bitmapUtils, _signalFactory);
        }
        return overlayView;
    }

    private IOverlayView contentForImageOverlay(CollectionContext context,
                                                CollectionElement item, Article article, ImageOverlay overlayData, float anchorScale) {
        IOverlayView view = null;
        // An image overlay without an asset only logs a warning, and the method then returns null.
        if (overlayData.asset == null) {
            DpsLog.w(DpsLogCategory.OVERLAYS, "OverlayFactory.contentForImageOverlay asset is NULL for %s", overlayData.id);
        } else {
            // This flag picks the renderer for the main layer and whether a viewport layer exists;
            // every layer also receives its negation as its last constructor argument.
            boolean pdfOverlay = overlayData.asset instanceof PdfAsset;

            ImageOverlayView viewBackground = null;
            // The thumbnail layer exists only when a thumbnail is set, and it loads with
            // background priority through the plain asset renderer.
            if (overlayData.thumbnail != null){
                viewBackground = new ImageOverlayView(context, item, article, overlayData, overlayData.thumbnail, _rendererFactory.rendererForAsset(article, overlayData.thumbnail), LoadPriority.ContentType.OVERLAY_BACKGROUND, anchorScale, _signalFactory, !pdfOverlay);
            }

            // The main layer is always built: a PDF asset uses the PDF renderer with false as its
            // third argument, and any other asset uses rendererForAsset.
            ImageOverlayView viewCenter = new ImageOverlayView(context, item, article, overlayData, overlayData.asset, pdfOverlay ? _rendererFactory.rendererForPdfAsset(article, (PdfAsset)overlayData.asset, false, null) : _rendererFactory.rendererForAsset(article, overlayData.asset), LoadPriority.ContentType.OVERLAY, anchorScale, _signalFactory, !pdfOverlay);
            view = viewCenter;

            ImageOverlayView viewViewport = null;
            // A PDF overlay gets a second layer of the same asset, rendered with true as the third
            // argument and loaded with viewport priority.
            if (pdfOverlay) {
                viewViewport = new ImageOverlayView(context, item, article, overlayData, overlayData.asset, _rendererFactory.rendererForPdfAsset(article, (PdfAsset) overlayData.asset, true, null), LoadPriority.ContentType.OVERLAY_VIEWPORT, anchorScale, _signalFactory, !pdfOverlay);
            }

            // The layers are wrapped only if an extra layer exists. For example, a raster with a
            // thumbnail gives background plus center, a PDF without a thumbnail gives center plus
            // viewport, and a raster without a thumbnail returns the center view on its own.
            if (viewBackground != null || viewViewport != null){
                view = new CrossfadeOverlayView(context.getActivity(), LoadPriority.ContentType.OVERLAY, viewBackground, viewCenter, viewViewport, _signalFactory, item, article, overlayData, -1);
            }

            // The description is set on whichever view is returned, which is the crossfade wrapper
            // whenever wrapping happened.
            if (overlayData.contentDescriptionForAutomation != null) {
                view.getView().setContentDescription(overlayData.contentDescriptionForAutomation);
            }

        }
        return view;
    }

    private ButtonOverlayView contentForHyperlinkOverlay(CollectionContext context,
                                                        CollectionElement item, Article article, HyperlinkOverlay overlayData,
                                                        IOverlayDataStore overlayDataStore) {
        // A hyperlink overlay without bounds produces no view, so contentForOverlay returns null
        // for it.
        if (overlayData.bounds == null) {
            return null;
        }

        // A stand-alone ButtonOverlay is built with the hyperlink's id and bounds, so hyperlinks
        // reuse the button view and its event handling.
        ButtonOverlay buttonOverlay = new ButtonOverlay(overlayData.id);
        buttonOverlay.bounds = overlayData.bounds;
        // The URI text becomes the description only when no explicit description exists; if both
        // are null, the description stays null.
        if (overlayData.uri != null && overlayData.contentDescriptionForAutomation == null) {
            buttonOverlay.contentDescriptionForAutomation = overlayData.uri.toString();
        } else {
            buttonOverlay.contentDescriptionForAutomation = overlayData.contentDescriptionForAutomation;
        }

        // The button gets exactly one binding: a click opens the hyperlink's URI, carrying its
        // navigation-confirmation and open-in-app flags.
        OnEventOverlayBinding binding = new OnEventOverlayBinding(OnEventOverlayBinding.Type.CLICK);
        binding.action = new OpenLinkAction(overlayData.uri, overlayData.requestNavigationConfirmation, overlayData.openInApplication);
        buttonOverlay.bindings.add(binding);

        // The up-state image is sized to the bounds; for example, bounds 200 wide and 50 high give
        // Dimension(200, 50).
        if (overlayData.upStateAssetUri != null) {
            buttonOverlay.normalAsset = new RasterAsset(overlayData.upStateAssetUri, overlayData.upStateAssetSource, new Dimension(overlayData.bounds.width(), overlayData.bounds.height()));
        }

        // The down-state image uses the same bounds-derived size as the up-state image, and each
        // is set only when its URI exists.
        if (overlayData.downStateAssetUri != null) {
            buttonOverlay.downAsset = new RasterAsset(overlayData.downStateAssetUri, overlayData.downStateAssetSource, new Dimension(overlayData.bounds.width(), overlayData.bounds.height()));
        }

        return contentForButtonOverlay(context, item, article, buttonOverlay, overlayDataStore);
    }

    private ButtonOverlayView contentForButtonOverlay(CollectionContext context,
                                                      CollectionElement item,
                                                      Article article,
                                                      ButtonOverlay overlay,
                                                      IOverlayDataStore overlayDataStore) {

        // The button view receives the renderer factory so it can load its normal and down assets
        // itself.
        return new ButtonOverlayView(context, item, article, overlay, overlayDataStore, _rendererFactory, _signalFactory, _threadUtils, _bitmapUtils);

    }

    /**
     * Builds the view for one state of a multi-state overlay at the given scale, handing it this
     * factory together with the article view helpers.
     */
    StateView createStateView(CollectionContext context, CollectionElement item, Article article,
                              MultiStateOverlay.State state, float scaleFactor, IOverlayDataStore overlayDataStore){
        return new StateView(context, item, article, state, scaleFactor, overlayDataStore, this, _articleViewUtils, _threadUtils, _signalFactory);
    }

    /**
     * Uses the application context's package name rather than any activity's, and creates a new
     * RemoteViews from view_audio_notification on every call.
     */
    RemoteViews getViewForAudioNotification(){
        return new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.view_audio_notification);
    }

    /**
     * Returns a new builder for the given context on every call, so callers never share builder
     * state.
     */
    NotificationCompat.Builder getBuilderForAudioNotification(Context context){
        return new NotificationCompat.Builder(context);
    }
}
