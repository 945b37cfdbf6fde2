/*
 * Hosts one storytelling engine per fragment view. The subclass supplies a name and a config, and
 * initEngine gives the config a unique id and wires it back to this fragment as callback, attach
 * listener and activity-result launcher before the activity's registry creates the engine. Resume
 * and pause toggle playback, activity results go to the engine's stage, and destroying the view
 * releases the engine. Engine state is saved under STATE_ENGINE and read back in onCreate, while
 * subclass extra state is snapshotted when the view goes away.
 */
package com.raltalor.purple.storytellingengine.android;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.raltalor.purple.android.R;

import app.util.ThreadUtils;

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;

import tasks.TaskQueue;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StorytellingBaseFragment<A extends StorytellingBaseFragment.FragmentArguments>
    extends Fragment
    implements StorytellingEngineCallback, EngineAttachListener {

    public static class FragmentArguments {

        public FragmentArguments() {
        }

        public FragmentArguments(@Nullable Bundle bundle) {
        }

        public Bundle toBundle() {
            return new Bundle();
        }

    }

    private static final Logger LOG = LoggerFactory.getLogger(StorytellingBaseFragment.class);
    private final TaskQueue pendingTasks = new TaskQueue();
    private final ActivityResultContracts.StartActivityForResult activityResultContract = new ActivityResultContracts.StartActivityForResult();

    /**
     * Registered during construction, before onCreate, as the activity result API requires; the
     * launcher reaches the engine through the config built in initEngine.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            activityResultContract,
            this::handleActivityResult
    );

    /**
     * Extra state captured in onDestroyView when the view goes away without a configuration
     * change; it is non-null only from that point until the next onViewCreated.
     */
    private Bundle savedBundle;

    private StorytellingState savedState;
    protected FrameLayout container;
    protected ProgressBar progressBar;
    protected StoryContext engine;

    private A fragmentArgs;

    private boolean playWhenReady;
    /**
     * A jump requested before the engine was ready, replayed by onEngineCreated; a newer request
     * overwrites an older one.
     */
    private Pair<String, JumpToElementAlignment> pendingJump;

    protected StorytellingBaseFragment() {
    }

    /**
     * Final so the restore order stays fixed: the subclass hook runs first, then saved engine
     * state is read, then the engine is created with it. getView() is still null here, so
     * initEngine does not add this engine's view to a layout.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreInit();
        if (savedInstanceState != null && savedInstanceState.containsKey("STATE_ENGINE")) {
            this.savedState = savedInstanceState.getParcelable("STATE_ENGINE");
        }
        initEngine();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.baseFragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.progressBar = view.findViewById(R.id.progressBar);
        this.container = view.findViewById(R.id.container);
        // Cleared so that onSaveInstanceState asks the live fragment for extra state instead of
        // using the snapshot left by an earlier view.
        savedBundle = null;
        // Does nothing while an engine exists; once onDestroyView has released it, this creates a
        // new engine and adds its view.
        initEngine();
    }

    @Override
    public void onDestroyView() {
        // Order: queued tasks are cancelled first, then the engine is destroyed and its reference
        // cleared.
        pendingTasks.cancelAll();
        releaseEngine();
        FragmentActivity activity = requireActivity();
        // Snapshots extra state only when the activity is not changing configuration and state was
        // not yet saved, so a save that arrives after the views are gone still has it. clearViews
        // runs afterwards, so saveExtraState can still read the views.
        if (!activity.isChangingConfigurations() && !isStateSaved()) {
            Bundle bundle = new Bundle();
            saveExtraState(bundle);
            savedBundle = bundle;
        }
        clearViews();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (engine == null || engine.getStage() == null) {
            return;
        }
        engine.getStage().onActivityResult(resultCode, data);
    }

    @Override
    public void onPause() {
        setPlayWhenReady(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setPlayWhenReady(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only while an engine exists; after onDestroyView the field is null and no
        // STATE_ENGINE entry is stored.
        if (engine != null) {
            outState.putParcelable("STATE_ENGINE", engine.saveState());
        }
        // Uses the snapshot taken when the view was destroyed; otherwise asks the subclass now.
        if (savedBundle != null) {
            outState.putAll(savedBundle);
        } else {
            Bundle bundle = new Bundle();
            saveExtraState(bundle);
            outState.putAll(bundle);
        }
    }

    protected void onPreInit() {
        // to be implemented in subclasses
    }

    protected void clearViews() {
        progressBar = null;
        container = null;
    }

    protected abstract void saveExtraState(Bundle bundle);

    /**
     * The default builds a plain FragmentArguments and casts it to A, an unchecked cast that is
     * erased at runtime. A subclass with a narrower A must override this, or a ClassCastException
     * surfaces where the result is used as A.
     */
    protected A createFragmentArgs(@Nullable Bundle bundle) {
        // noinspection unchecked
        return (A) new FragmentArguments(bundle);
    }

    protected A getFragmentArgs() {
        if (fragmentArgs == null) {
            fragmentArgs = createFragmentArgs(getArguments());
        }
        return fragmentArgs;
    }

    protected void handleError(String message, Throwable exception) {
        hideProgressBar();
    }

    protected abstract String getEngineName();

    protected abstract StorytellingConfig createConfig();

    protected void initEngine() {
        if (engine == null) {
            String engineName = getEngineName();
            // Each call gets a fresh id, the engine name plus "_" plus a random UUID, so the
            // registry creates a new engine instead of returning a cached one. createConfig must
            // set a content provider, or build() throws IllegalStateException.
            StorytellingConfig.StorytellingConfigBuilder configBuilder = createConfig().toBuilder()
                .setId(String.format("%s_%s", engineName, UUID.randomUUID().toString()))
                .setEngineCallback(this)
                .setActivityResultLauncher(activityResultLauncher)
                .setEngineAttachListener(this);
            final StorytellingConfig config = configBuilder.build();
            final StoryContext engine = StorytellingEngineRegistry.getInstance(requireActivity()).getOrCreateEngine(config);
            // savedState is null on a first start; it is set only when onCreate found
            // STATE_ENGINE.
            engine.load(engineName, savedState);
            // Applies the last resume or pause state, since the engine may be created after
            // onResume has already run.
            engine.setPlayWhenReady(playWhenReady);
            View view = getView();
            // -1 and -1 are MATCH_PARENT for width and height; with no view yet, the engine view
            // is not attached.
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).addView(engine.getView(), -1, -1);
            }
            this.engine = engine;
        }
    }

    protected void releaseEngine() {
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
    }

    /**
     * Jumps at once when the engine is ready; otherwise stores the request, replacing any earlier
     * pending one.
     */
    public void jumpToElement(final String id, final JumpToElementAlignment alignment) {
        if (engine != null && engine.isReady()) {
            engine.getStage().jumpToElement(id, alignment);
        } else {
            pendingJump = new Pair<>(id, alignment);
        }
    }

    @Override
    public void onLoadStarted(String name, StoryContext context) {
        showProgressBar();
    }

    @Override
    public void onEngineLoaded(StoryContext context) {
        // to be implemented by subclasses
    }

    @Override
    public void onEngineCreated(StoryContext context) {
        // Clears the field before replaying; if the engine is still not ready, jumpToElement
        // stores the request again for a later callback.
        if (pendingJump != null) {
            Pair<String, JumpToElementAlignment> jump = pendingJump;
            pendingJump = null;
            jumpToElement(jump.first, jump.second);
        }
    }

    @Override
    public void onEngineReleased(StoryContext context) {
        // Only drops the reference; unlike releaseEngine, this does not destroy the engine.
        engine = null;
    }

    @Override
    public void onError(String errorCode, Throwable throwable) {
        handleError(errorCode, throwable);
    }

    @Override
    public void onLoadFinished(StoryContext context) {
        hideProgressBar();
    }

    @Override
    public void onAction(WidgetAction action) {
        // to be implemented in subclasses
    }

    protected abstract boolean shouldShowProgressBar();

    protected void showProgressBar() {
        if (progressBar != null && shouldShowProgressBar()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setStageBounds(Rect bounds) {
        if (engine == null) {
            return;
        }
        StageController stage = engine.getStage();
        if (stage == null) {
            return;
        }
        stage.setBounds(bounds);
    }

    private void handleActivityResult(ActivityResult result) {
        StageController stage;
        int resultCode = result.getResultCode();
        Intent data = result.getData();
        // Reads the field once into a local, so the null check and the call use the same engine.
        StoryContext engine = this.engine;
        if (engine != null && (stage = engine.getStage()) != null) {
            stage.onActivityResult(resultCode, data);
        }
    }

    private void setPlayWhenReady(boolean playWhenReady) {
        // Must run on the main thread. The value is stored even without an engine, so that
        // initEngine can apply it later.
        ThreadUtils.assertMainThread();
        LOG.debug("[{}] setPlayWhenReady: {} -> {}", getEngineName(), this.playWhenReady, playWhenReady);
        this.playWhenReady = playWhenReady;
        StoryContext engine = this.engine;
        if (engine != null) {
            engine.setPlayWhenReady(playWhenReady);
        }
    }

}
