/*
 * Widget data for one PDF page: where its content is, which page it is, and whether a thumbnail is
 * made and for which widget, held as plain fields with accessors.
 */
package pdf;

import com.raltalor.purple.storytellingengine.android.widget.STWidget;

/**
 * One page of a PDF file of the story package.
 */
public class PdfWidget extends STWidget {

    private String contentUrl;

    /**
     * Defaults to false until set.
     */
    private boolean generateThumbnail;

    private String thumbnailWidgetId;

    /**
     * Defaults to 0 until set, and is stored as given, without range checks.
     */
    private int pageIndex;

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public boolean isGenerateThumbnail() {
        return generateThumbnail;
    }

    public void setGenerateThumbnail(boolean generateThumbnail) {
        this.generateThumbnail = generateThumbnail;
    }

    public String getThumbnailWidgetId() {
        return thumbnailWidgetId;
    }

    public void setThumbnailWidgetId(String thumbnailWidgetId) {
        this.thumbnailWidgetId = thumbnailWidgetId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
