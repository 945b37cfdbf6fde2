/*
 * Holds a scene's duration and signal input as plain fields on top of the widget base.
 */
package scene;

import com.raltalor.purple.storytellingengine.android.widget.SignalInput;
import com.raltalor.purple.storytellingengine.android.widget.Widget;

/**
 * One scene of a stage: the widgets shown together. A duration in seconds lets an automatic
 * transition move on to the next scene.
 */
public class Scene extends Widget {

    /**
     * Defaults to 0 until set, and is stored as given, without range checks.
     */
    private float duration;
    /**
     * Null until set.
     */
    private SignalInput signalInput;

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public SignalInput getSignalInput() {
        return signalInput;
    }

    public void setSignalInput(SignalInput signalInput) {
        this.signalInput = signalInput;
    }
}
