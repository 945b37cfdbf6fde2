package com.raltalor.purple.storytellingengine.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import image.ImageWidget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import scene.Scene;
import stage.Stage;

/**
 * The engine the registry creates: it reads the page file from the config's content provider on
 * a worker thread, parses it into a stage, decodes the stage's images, then lays out the stage on
 * the main thread in the view with the config's container id and tells the fragment. Media does not play and animations do not run here.
 */
final class StorytellingEngineImpl implements StoryContext {

    private static final Logger logger = LoggerFactory.getLogger(StorytellingEngineImpl.class);

    private final StorytellingEngineRegistry registry;
    private final StorytellingConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final StorytellingLog storytellingLog = new StorytellingLog();
    private final WidgetAdapter widgetAdapter;
    private final FrameLayout view;
    private StageController stageController;
    private boolean playWhenReady;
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
        StorytellingEngineCallback callback = config.getEngineCallback();
        if (callback != null) {
            callback.onLoadStarted(filename, this);
        }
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
            factory.setExpandEntityReferences(false);
            root = factory.newDocumentBuilder().parse(stream).getDocumentElement();
        } catch (IOException | SAXException | ParserConfigurationException e) {
            throw new StorytellingParserException("Could not read " + filename, e);
        }
        if (!"stage".equals(root.getNodeName())) {
            throw new StorytellingParserException(filename + " has no stage but " + root.getNodeName());
        }
        final Stage stage;
        try {
            ParserContext parserContext = new ParserContext(this, storytellingLog, config.isDebugEnabled());
            stage = parserContext.getParserRegistry().<Stage, Object>getParser("stage").parseWidget(root, null);
        } catch (RuntimeException e) {
            throw new StorytellingParserException("Invalid story in " + filename, e);
        }
        for (Scene scene : stage.getScenes()) {
            decodeImages(scene);
        }
        return stage;
    }

    /**
     * Images that can't be read stay empty; the page still shows.
     */
    private void decodeImages(Widget container) {
        for (STWidget widget : container.getWidgets()) {
            if (widget instanceof Widget) {
                decodeImages((Widget) widget);
            } else if (widget instanceof ImageWidget) {
                String imageUrl = ((ImageWidget) widget).getImageUrl();
                if (!TextUtils.isEmpty(imageUrl) && registry.getCache().getBitmap(imageUrl) == null) {
                    try (InputStream stream = config.getContentProvider().openStream(imageUrl)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(stream);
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

    private void showStage(Stage stage, StorytellingState savedState) {
        if (destroyed) {
            return;
        }
        stageController = new StageController(registry.getContext(), config, registry.getCache(), stage);
        View stageView = stageController.getView();
        view.addView(stageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (view.getParent() == null) {
            ViewGroup container = findContainer();
            if (container != null) {
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        stageController.showScene(savedState != null ? (int) savedState.getLong("currentScene", 0) : 0);
        if (savedState != null) {
            stageView.scrollTo((int) savedState.getLong("scrollX", 0), (int) savedState.getLong("scrollY", 0));
        }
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
        View root = owner instanceof Fragment ? ((Fragment) owner).getView() : null;
        if (root == null && registry.getContext() instanceof Activity) {
            root = ((Activity) registry.getContext()).getWindow().getDecorView();
        }
        View container = root != null ? root.findViewById(config.getContainerId()) : null;
        return container instanceof ViewGroup ? (ViewGroup) container : null;
    }

    private void reportError(String filename, Exception e) {
        StorytellingEngineCallback callback = config.getEngineCallback();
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
        return stageController != null && !destroyed;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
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
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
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
