/*
 * Stores background and border colour strings; getValue answers with the background colour only.
 */
package style;

import com.raltalor.purple.storytellingengine.android.StorytellingElement;

/**
 * The colours of a widget's "style" element, as colour strings ("#RRGGBB", "#AARRGGBB").
 */
public class ColorSpec implements StorytellingElement {

    /**
     * Both colours are null until set, and kept as given, without parsing.
     */
    private String backgroundColor;

    private String borderColor;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * The colour the widget is filled with: its background colour.
     */
    public String getValue() {
        // The border colour never enters this value, which is null when no background is set.
        return backgroundColor;
    }
}
