/*
 * Describes a stage: an ordered list of scenes, a metadata record, and settings for scrolling,
 * transition, zoom, position and looping, all held as plain fields.
 */
package stage;

import com.raltalor.purple.storytellingengine.android.widget.ActionWidget;
import com.raltalor.purple.storytellingengine.android.widget.stage.ScrollingOptions;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import scene.Scene;

/**
 * The root of a story page, or a nested stage: a sequence of scenes of which one is shown at a
 * time, in an area that may scroll and zoom.
 */
public class Stage extends ActionWidget {

    /**
     * The "meta" element: the version of the story format and the tool that made the page.
     */
    public static class Metadata {
        /**
         * Both are null until set.
         */
        private String version;
        private String creator;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }
    }

    /**
     * Never null. Scenes keep the order of the addScene calls, and a duplicate is stored again.
     */
    private final List<Scene> scenes = new ArrayList<>();
    /**
     * Created with the stage and never replaced; callers change it through its own setters.
     */
    private final Metadata metadata = new Metadata();
    /**
     * Both are null until set.
     */
    private ScrollingOptions scrollingOptions;
    private Transition transition;
    /**
     * Defaults to false until set.
     */
    private boolean allowsMagnification;
    /**
     * Both zoom factors start at 1, so the range is exactly 1 until they are set. Values are
     * stored as given, without range checks.
     */
    private float minZoomFactor = 1f;
    private float maxZoomFactor = 1f;
    /**
     * Both coordinates default to 0.
     */
    private int contentsPositionX;
    private int contentsPositionY;
    /**
     * Defaults to false until set.
     */
    private boolean loopScenes;

    /**
     * Returns the live list, not a copy, so changes made through it change the stage.
     */
    public List<Scene> getScenes() {
        return scenes;
    }

    /**
     * Appends at the end; ArrayList also accepts null.
     */
    public void addScene(Scene scene) {
        scenes.add(scene);
    }

    /**
     * Returns the same object on every call, so its setters edit this stage's metadata.
     */
    public Metadata getMetadata() {
        return metadata;
    }

    public ScrollingOptions getScrollingOptions() {
        return scrollingOptions;
    }

    public void setScrollingOptions(ScrollingOptions scrollingOptions) {
        this.scrollingOptions = scrollingOptions;
    }

    public Transition getTransition() {
        return transition;
    }

    public void setTransition(Transition transition) {
        this.transition = transition;
    }

    public boolean isAllowsMagnification() {
        return allowsMagnification;
    }

    public void setAllowsMagnification(boolean allowsMagnification) {
        this.allowsMagnification = allowsMagnification;
    }

    public float getMinZoomFactor() {
        return minZoomFactor;
    }

    public void setMinZoomFactor(float minZoomFactor) {
        this.minZoomFactor = minZoomFactor;
    }

    public float getMaxZoomFactor() {
        return maxZoomFactor;
    }

    public void setMaxZoomFactor(float maxZoomFactor) {
        this.maxZoomFactor = maxZoomFactor;
    }

    public int getContentsPositionX() {
        return contentsPositionX;
    }

    public void setContentsPositionX(int contentsPositionX) {
        this.contentsPositionX = contentsPositionX;
    }

    public int getContentsPositionY() {
        return contentsPositionY;
    }

    public void setContentsPositionY(int contentsPositionY) {
        this.contentsPositionY = contentsPositionY;
    }

    public boolean isLoopScenes() {
        return loopScenes;
    }

    public void setLoopScenes(boolean loopScenes) {
        this.loopScenes = loopScenes;
    }
}
