package scheduling;

/**
 * How a story page is fitted to the engine's view: the scale from story units to pixels.
 */
public interface Scheduler {

    /**
     * @param contentWidth  width of the page in story units
     * @param contentHeight height of the page in story units
     * @param viewWidth     width of the view in pixels
     * @param viewHeight    height of the view in pixels
     */
    float computeScale(int contentWidth, int contentHeight, int viewWidth, int viewHeight);
}
