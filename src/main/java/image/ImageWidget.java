/*
 * A storytelling widget that holds one image URL, null until the setter is called.
 */
package image;

import com.raltalor.purple.storytellingengine.android.widget.STWidget;

/**
 * An image of the story package, drawn at the widget's size.
 */
public class ImageWidget extends STWidget {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
