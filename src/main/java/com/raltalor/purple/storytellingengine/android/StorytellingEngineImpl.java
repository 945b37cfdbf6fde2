/*
 * Splits work across two threads. load runs readStage and decodeImages as one task on the
 * registry's resource pool, and every result is posted through the main handler, where showStage
 * or reportError works with views and callbacks. The destroyed flag joins the two sides: destroy
 * may run while a load is in flight, and the posted step checks the flag and drops the result.
 * Drawn pages and decoded images go into the registry's cache, which PageRenderer later reads.
 */
package com.raltalor.purple.storytellingengine.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.media.MediaWidget;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import image.ImageWidget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import pdf.PdfWidget;
import scene.Scene;
import stage.Stage;

/**
 * The engine the registry creates: it reads the page file from the config's content provider on
 * a worker thread, parses it into a stage, decodes the stage's images, then lays out the stage on
 * the main thread in the view with the config's container id and tells the fragment. PDF widgets'
 * pages are drawn with the images, and media files made ready to play. The stage controller runs the page: its actions, scenes,
 * animations and media, which plays while the engine plays.
 */
final class StorytellingEngineImpl implements StoryContext {

    private static final Logger logger = LoggerFactory.getLogger(StorytellingEngineImpl.class);

    private final StorytellingEngineRegistry registry;
    private final StorytellingConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This log is handed to the parser context, and it also collects decode and drawing warnings.
     */
    private final StorytellingLog storytellingLog = new StorytellingLog();
    private final WidgetAdapter widgetAdapter;
    private final FrameLayout view;
    private StageController stageController;
    /**
     * Kept so that a value set before the stage exists is applied when showStage creates the
     * controller.
     */
    private boolean playWhenReady;
    /**
     * Because the field is volatile, the write in destroy is seen by reads on any thread. It is
     * set once and never cleared.
     */
    private volatile boolean destroyed;

    StorytellingEngineImpl(StorytellingEngineRegistry registry, StorytellingConfig config) {
        this.registry = registry;
        this.config = config;
        this.widgetAdapter = new WidgetAdapter(config.getSettings());
        this.view = new FrameLayout(registry.getContext());
        view.setId(ViewResIds.stageLayoutRes);
    }

    @Override
    public void load(final String filename, final StorytellingState savedState) {
        // onLoadStarted runs on the caller's thread, before any work is queued.
        StorytellingEngineCallback callback = config.getEngineCallback();
        if (callback != null) {
            callback.onLoadStarted(filename, this);
        }
        // Reading, parsing and decoding all run in this one pool task. Calling clear on the pool
        // interrupts the thread that runs it.
        registry.getResourcePool().execute(() -> {
            try {
                final Stage stage = readStage(filename);
                mainHandler.post(() -> showStage(stage, savedState));
            } catch (Exception e) {
                logger.warn("Could not load {}: {}", filename, e.getMessage());
                mainHandler.post(() -> reportError(filename, e));
            }
        });
    }

    private Stage readStage(String filename) throws StorytellingParserException {
        final Element root;
        try (InputStream stream = config.getContentProvider().openStream(filename)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references are not expanded, and the resolver below answers every external
            // entity with an in-memory reader. Parsing therefore opens nothing the document names
            // beyond the stream.
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            root = builder.parse(stream).getDocumentElement();
        } catch (IOException | SAXException | ParserConfigurationException e) {
            throw new StorytellingParserException("Could not read " + filename, e);
        }
        // The root element must be named stage. For example, a file whose root is "scene" fails
        // here, with that name in the message.
        if (!"stage".equals(root.getNodeName())) {
            throw new StorytellingParserException(filename + " has no stage but " + root.getNodeName());
        }
        final Stage stage;
        try {
            ParserContext parserContext = new ParserContext(this, storytellingLog, config.isDebugEnabled());
            // The "stage" parser builds the whole tree with no parent. Any runtime exception from
            // it is rewrapped with the file name.
            stage = parserContext.getParserRegistry().<Stage, Object>getParser("stage").parseWidget(root, null);
        } catch (RuntimeException e) {
            throw new StorytellingParserException("Invalid story in " + filename, e);
        }
        // Decoding runs here on the worker, so showStage on the main thread finds the bitmaps
        // already cached.
        for (Scene scene : stage.getScenes()) {
            decodeImages(scene);
        }
        return stage;
    }

    /**
     * Images and PDF pages that can't be read stay empty; the page still shows.
     */
    private void decodeImages(Widget container) {
        // Walks the tree depth-first, entering nested containers and every scene of nested stages.
        // PageRenderer, by contrast, builds only a stage's first scene.
        for (STWidget widget : container.getWidgets()) {
            if (widget instanceof Widget) {
                decodeImages((Widget) widget);
            } else if (widget instanceof Stage) {
                for (Scene scene : ((Stage) widget).getScenes()) {
                    decodeImages(scene);
                }
            } else if (widget instanceof PdfWidget) {
                String key = PageRenderer.pdfKey((PdfWidget) widget);
                // Pages already in the registry's cache are not drawn again, so a page drawn once
                // is reused.
                if (key != null && registry.getCache().getBitmap(key) == null) {
                    try {
                        registry.getCache().putBitmap(key, renderPdfPage((PdfWidget) widget));
                    } catch (IOException | RuntimeException e) {
                        storytellingLog.log(StorytellingLog.LogMessage.builder(StorytellingEngineImpl.class.getSimpleName())
                                .level(StorytellingLog.LogMessage.LogLevel.WARN)
                                .message("Page %d of %s of widget %s can't be drawn: %s", ((PdfWidget) widget).getPageIndex(),
                                        ((PdfWidget) widget).getContentUrl(), widget.getId(), e)
                                .build());
                    }
                }
            } else if (widget instanceof MediaWidget && !TextUtils.isEmpty(((MediaWidget) widget).getContentUrl())
                    && !((MediaWidget) widget).getContentUrl().contains("://")) {
                // kept on the device here, so the player finds it on the main thread
                try {
                    // Only the copy made as a side effect matters here: the returned file is
                    // dropped, and failures are only logged.
                    ContentFiles.localFile(registry.getContext(), config.getContentProvider(), ((MediaWidget) widget).getContentUrl());
                } catch (IOException | RuntimeException e) {
                    logger.warn("Media {} of widget {} can't be read: {}", ((MediaWidget) widget).getContentUrl(), widget.getId(), e.getMessage());
                }
            } else if (widget instanceof ImageWidget) {
                String imageUrl = ((ImageWidget) widget).getImageUrl();
                // Images that are already cached, or that have no URL, are skipped.
                if (!TextUtils.isEmpty(imageUrl) && registry.getCache().getBitmap(imageUrl) == null) {
                    try (InputStream stream = config.getContentProvider().openStream(imageUrl)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(stream);
                        // An undecodable stream gives null, which caches nothing and logs nothing.
                        // Only an IOException is logged; other exceptions leave readStage and fail
                        // the load.
                        if (bitmap != null) {
                            registry.getCache().putBitmap(imageUrl, bitmap);
                        }
                    } catch (IOException e) {
                        storytellingLog.log(StorytellingLog.LogMessage.builder(StorytellingEngineImpl.class.getSimpleName())
                                .level(StorytellingLog.LogMessage.LogLevel.WARN)
                                .message("Image %s of widget %s can't be read", imageUrl, widget.getId())
                                .build());
                    }
                }
            }
        }
    }

    /**
     * The widget's page of its PDF file, drawn on white at the widget's size in the display's
     * pixels (the page's own size for a widget without one), at most the largest bitmap side.
     */
    private Bitmap renderPdfPage(PdfWidget widget) throws IOException {
        // PdfRenderer needs a seekable descriptor, so it gets a real file even for content the
        // package keeps elsewhere.
        File file = ContentFiles.localFile(registry.getContext(), config.getContentProvider(), widget.getContentUrl());
        float density = registry.getContext().getResources().getDisplayMetrics().density;
        // Closed in reverse order: the page before the renderer, and the renderer before the
        // descriptor.
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor);
             PdfRenderer.Page page = renderer.openPage(widget.getPageIndex())) {
            // The widget's size is in dp and becomes pixels: 300 by 400 at density 2 gives 600 by
            // 800. A zero or negative side falls back to the page's own size in points.
            float width = widget.getWidth() > 0 ? widget.getWidth() * density : page.getWidth();
            float height = widget.getHeight() > 0 ? widget.getHeight() * density : page.getHeight();
            // fit only ever shrinks. With a largest side of 2048, a 4096 by 3000 page gets a fit
            // of 0.5 and becomes 2048 by 1500; smaller pages keep a fit of 1.
            float fit = Math.min(1f, StorytellingEngineRegistry.getMaxTextureSize() / Math.max(width, height));
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(width * fit)), Math.max(1, Math.round(height * fit)), Bitmap.Config.ARGB_8888);
            // The bitmap is filled white first because render draws only the page's content and
            // leaves unpainted areas as they were.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        }
    }

    private void showStage(Stage stage, StorytellingState savedState) {
        // A load that finishes after destroy is dropped here, so no controller or view outlives
        // the engine.
        if (destroyed) {
            return;
        }
        stageController = new StageController(registry.getContext(), config, registry.getCache(), stage, this);
        stageController.setPlayWhenReady(playWhenReady);
        View stageView = stageController.getView();
        view.addView(stageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The engine's view is attached only once. If no container is found, it stays detached,
        // and getView still returns it.
        if (view.getParent() == null) {
            ViewGroup container = findContainer();
            if (container != null) {
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        // Saved values come back as longs. A state with currentScene 2, scrollX 0 and scrollY 340
        // shows scene index 2 scrolled 340 down; with no state, it shows scene 0 with no scroll.
        stageController.showScene(savedState != null ? (int) savedState.getLong("currentScene", 0) : 0);
        if (savedState != null) {
            stageView.scrollTo((int) savedState.getLong("scrollX", 0), (int) savedState.getLong("scrollY", 0));
        }
        // The attach listener is told first, then the callback gets onEngineLoaded and
        // onLoadFinished back to back.
        EngineAttachListener attachListener = config.getEngineAttachListener();
        if (attachListener != null) {
            attachListener.onEngineCreated(this);
        }
        StorytellingEngineCallback callback = config.getEngineCallback();
        if (callback != null) {
            callback.onEngineLoaded(this);
            callback.onLoadFinished(this);
        }
    }

    /**
     * The view with the config's container id, looked up in the view of the fragment that owns
     * the engine, else in the activity.
     */
    private ViewGroup findContainer() {
        StorytellingEngineCallback owner = config.getEngineCallback();
        // The owning fragment is the engine callback when that callback is a Fragment. Before the
        // fragment's view exists, getView gives null, and the activity's decor view is searched
        // instead.
        View root = owner instanceof Fragment ? ((Fragment) owner).getView() : null;
        if (root == null && registry.getContext() instanceof Activity) {
            root = ((Activity) registry.getContext()).getWindow().getDecorView();
        }
        View container = root != null ? root.findViewById(config.getContainerId()) : null;
        return container instanceof ViewGroup ? (ViewGroup) container : null;
    }

    private void reportError(String filename, Exception e) {
        StorytellingEngineCallback callback = config.getEngineCallback();
        // Errors for a destroyed engine are dropped, just as late stages are in showStage.
        if (!destroyed && callback != null) {
            callback.onError(filename, e);
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isReady() {
        // False both before the stage is shown and after destroy.
        return stageController != null && !destroyed;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (stageController != null) {
            stageController.setPlayWhenReady(playWhenReady);
        }
    }

    @Override
    public StageController getStage() {
        return stageController;
    }

    @Override
    public StageController getWidgetController() {
        return stageController;
    }

    @Override
    public StorytellingLog getStorytellingLog() {
        return storytellingLog;
    }

    @Override
    public WidgetAdapter getWidgetAdapter() {
        return widgetAdapter;
    }

    /**
     * The scene shown and the scroll position.
     */
    @Override
    public StorytellingState saveState() {
        // With no controller yet the state is empty, and a later load falls back to scene 0 with
        // no scroll.
        StorytellingState state = new StorytellingState();
        if (stageController != null) {
            state.putLong("currentScene", stageController.getCurrentScene());
            state.putLong("scrollX", stageController.getView().getScrollX());
            state.putLong("scrollY", stageController.getView().getScrollY());
        }
        return state;
    }

    @Override
    public void destroy() {
        // A second destroy returns here, so listeners hear of the release only once.
        if (destroyed) {
            return;
        }
        destroyed = true;
        // The view is detached from its container, the controller is released and its views
        // removed, and then the registry forgets the engine by config id. The attach listener is
        // told last.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (stageController != null) {
            stageController.release();
        }
        view.removeAllViews();
        stageController = null;
        registry.removeEngine(config.getId());
        EngineAttachListener attachListener = config.getEngineAttachListener();
        if (attachListener != null) {
            attachListener.onEngineReleased(this);
        }
    }

    @Override
    public String toString() {
        return "StorytellingEngine{" + config.getId() + ", playWhenReady=" + playWhenReady + "}";
    }
}
