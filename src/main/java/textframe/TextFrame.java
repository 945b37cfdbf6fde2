/*
 * Holds the settings and child elements of a styled text block as plain mutable state: scrolling
 * options, hyphenation and fade flags, a marker trigger offset, the text itself, and two lists
 * filled one item at a time through addMarker and addTextScrollingOutput. Nothing here checks or
 * links these values, and a TextScrollingOutput names its start and end markers only as strings.
 */
package textframe;

import com.raltalor.purple.storytellingengine.android.widget.ActionWidget;
import com.raltalor.purple.storytellingengine.android.widget.stage.ScrollingOptions;
import com.raltalor.purple.storytellingengine.android.widget.text.TextMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of styled text. The text is kept as the XML markup of the element's "p", "span" or
 * "textContent" child.
 */
public class TextFrame extends ActionWidget {

    /**
     * Null until setScrollingOptions is called; the two flags start as false and the offset as 0.
     */
    private ScrollingOptions scrollingOptions;
    private boolean hyphenationEnabled;
    private boolean fadeOut;
    private float markerTriggerOffset;
    private String textContent;
    /**
     * Both lists are created once and never replaced. Their getters hand out the lists themselves,
     * so items added or removed through them change the frame. Duplicates are kept.
     */
    private final List<TextMarker> markers = new ArrayList<>();
    private final List<TextScrollingOutput> textScrollingOutputs = new ArrayList<>();

    public ScrollingOptions getScrollingOptions() {
        return scrollingOptions;
    }

    public void setScrollingOptions(ScrollingOptions scrollingOptions) {
        this.scrollingOptions = scrollingOptions;
    }

    public boolean isHyphenationEnabled() {
        return hyphenationEnabled;
    }

    public void setHyphenationEnabled(boolean hyphenationEnabled) {
        this.hyphenationEnabled = hyphenationEnabled;
    }

    public boolean isFadeOut() {
        return fadeOut;
    }

    public void setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }

    public float getMarkerTriggerOffset() {
        return markerTriggerOffset;
    }

    public void setMarkerTriggerOffset(float markerTriggerOffset) {
        this.markerTriggerOffset = markerTriggerOffset;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public List<TextMarker> getMarkers() {
        return markers;
    }

    public void addMarker(TextMarker marker) {
        markers.add(marker);
    }

    public List<TextScrollingOutput> getTextScrollingOutputs() {
        return textScrollingOutputs;
    }

    public void addTextScrollingOutput(TextScrollingOutput textScrollingOutput) {
        textScrollingOutputs.add(textScrollingOutput);
    }
}
