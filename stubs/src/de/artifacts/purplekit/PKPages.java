package de.artifacts.purplekit;

/**
 * Stand-in for PurpleKit's PKPages (the kit is not to be had): the pages of one pages file.
 */
public class PKPages {

    private final PKPage[] pages;

    public PKPages(PKPage[] pages) {
        this.pages = pages;
    }

    public PKPage[] getPages() {
        return pages;
    }

    public int getCount() {
        return pages.length;
    }

    /**
     * The first page with the alias, or null.
     */
    public PKPage findPageByAlias(String alias) {
        for (PKPage page : pages) {
            if (page.getAlias() != null && page.getAlias().equals(alias)) {
                return page;
            }
        }
        return null;
    }
}
