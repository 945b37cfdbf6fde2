/*
 * A plain holder of an id and the names of a start and an end marker. All three stay null until
 * set, and nothing here checks that the names match markers of any frame.
 */
package textframe;

import com.raltalor.purple.storytellingengine.android.StorytellingElement;

/**
 * Reports how far the reader has scrolled between two markers of a text frame.
 */
public class TextScrollingOutput implements StorytellingElement {

    private String id;

    private String startMarker;

    private String endMarker;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartMarker() {
        return startMarker;
    }

    public void setStartMarker(String startMarker) {
        this.startMarker = startMarker;
    }

    public String getEndMarker() {
        return endMarker;
    }

    public void setEndMarker(String endMarker) {
        this.endMarker = endMarker;
    }
}
