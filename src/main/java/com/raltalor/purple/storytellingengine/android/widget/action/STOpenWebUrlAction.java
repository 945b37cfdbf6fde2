/*
 * Data for opening a web URL: target, display mode, and screen and menu switches, defaulting to
 * internal and modal with every flag false and no URL. Its Target and Mode are its own types,
 * distinct from the same-named ones in STOpenFileAction.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * Opens a web URL inside the app or in an external browser.
 */
public class STOpenWebUrlAction extends STAction {

    /**
     * Where the URL opens.
     */
    public enum Target {
        INTERNAL,
        EXTERNAL;

        /**
         * Takes the constant's name; anything else throws IllegalArgumentException.
         */
        public static Target parse(String value) {
            // valueOf matches the exact constant name, so "EXTERNAL" works, "external" throws
            // IllegalArgumentException and null throws NullPointerException.
            return valueOf(value);
        }
    }

    /**
     * How an internal URL is shown: in the page's place or over it.
     */
    public enum Mode {
        EMBEDDED,
        MODAL;

        /**
         * Takes the constant's name; anything else throws IllegalArgumentException.
         */
        public static Mode parse(String value) {
            // Same exact-name rule as Target.parse.
            return valueOf(value);
        }
    }

    private String url;
    private Target target = Target.INTERNAL;
    private Mode mode = Mode.MODAL;
    private boolean secondScreenEnabled;
    private boolean useSecondScreen;
    private boolean actionMenu;
    private boolean adjustResize;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * secondScreenEnabled and useSecondScreen are independent fields, and nothing here makes one
     * depend on the other.
     */
    public boolean getSecondScreenEnabled() {
        return secondScreenEnabled;
    }

    public void setSecondScreenEnabled(boolean secondScreenEnabled) {
        this.secondScreenEnabled = secondScreenEnabled;
    }

    public boolean getUseSecondScreen() {
        return useSecondScreen;
    }

    public void setUseSecondScreen(boolean useSecondScreen) {
        this.useSecondScreen = useSecondScreen;
    }

    public boolean getActionMenu() {
        return actionMenu;
    }

    public void setActionMenu(boolean actionMenu) {
        this.actionMenu = actionMenu;
    }

    public boolean getAdjustResize() {
        return adjustResize;
    }

    public void setAdjustResize(boolean adjustResize) {
        this.adjustResize = adjustResize;
    }
}
