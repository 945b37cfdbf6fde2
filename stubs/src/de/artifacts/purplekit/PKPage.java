package de.artifacts.purplekit;

import java.net.URI;

/**
 * Stand-in for PurpleKit's PKPage (the kit is not to be had): one page of an issue package's pages file.
 */
public class PKPage {

    private String id;
    private String alias;
    private Integer pageIndex;
    private Integer pageNumber;
    private String pageLabel;
    private String title;
    private String shortTitle;
    private URI url;
    private String uti;
    private URI thumbnailURL;
    private URI sharingURL;
    private String sharingText;
    private boolean sharingEnabled;
    private boolean placeholder;
    private boolean excludeFromPaging;
    private boolean showPurchaseSuggestion;
    private String customData;
    private String contentsFitStrategy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getPageLabel() {
        return pageLabel;
    }

    public void setPageLabel(String pageLabel) {
        this.pageLabel = pageLabel;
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

    public URI getURL() {
        return url;
    }

    public void setURL(URI url) {
        this.url = url;
    }

    public String getUTI() {
        return uti;
    }

    public void setUTI(String uti) {
        this.uti = uti;
    }

    public URI getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(URI thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public URI getSharingURL() {
        return sharingURL;
    }

    public void setSharingURL(URI sharingURL) {
        this.sharingURL = sharingURL;
    }

    public String getSharingText() {
        return sharingText;
    }

    public void setSharingText(String sharingText) {
        this.sharingText = sharingText;
    }

    public boolean isSharingEnabled() {
        return sharingEnabled;
    }

    public void setSharingEnabled(boolean sharingEnabled) {
        this.sharingEnabled = sharingEnabled;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    public boolean isExcludeFromPaging() {
        return excludeFromPaging;
    }

    public void setExcludeFromPaging(boolean excludeFromPaging) {
        this.excludeFromPaging = excludeFromPaging;
    }

    public boolean isShowPurchaseSuggestion() {
        return showPurchaseSuggestion;
    }

    public void setShowPurchaseSuggestion(boolean showPurchaseSuggestion) {
        this.showPurchaseSuggestion = showPurchaseSuggestion;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public String getContentsFitStrategy() {
        return contentsFitStrategy;
    }

    public void setContentsFitStrategy(String contentsFitStrategy) {
        this.contentsFitStrategy = contentsFitStrategy;
    }
}
