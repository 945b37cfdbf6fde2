/*
 * Scales the content to fill the view's width; heights are ignored.
 */
package scheduling;

/**
 * Fits the page's width to the view's width; the reader scrolls down a taller page. Without a
 * size on either side the page keeps its own size.
 */
public class DefaultScheduler implements Scheduler {

    @Override
    public float computeScale(int contentWidth, int contentHeight, int viewWidth, int viewHeight) {
        // A zero or negative width gives a scale of 1 instead of being divided by.
        if (contentWidth <= 0 || viewWidth <= 0) {
            return 1f;
        }
        // For example, a 1080-pixel view over 768-unit content gives 1.40625.
        return (float) viewWidth / contentWidth;
    }
}
