package de.artifacts.purplekit;

import java.net.URI;

/**
 * Stand-in for PurpleKit's PKTOCEntry (the kit is not to be had): one entry of an issue package's table of contents and the page it leads to.
 */
public class PKTOCEntry {

    private String alias;
    private String title;
    private String shortTitle;
    private String teaser;
    private String section;
    private URI thumbnailURL;
    private boolean placeholder;
    private PKPage page;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public URI getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(URI thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    public PKPage getPage() {
        return page;
    }

    public void setPage(PKPage page) {
        this.page = page;
    }
}
