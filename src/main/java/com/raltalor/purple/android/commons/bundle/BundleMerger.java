/*
 * Merges several page sets and tables of contents into one of each. The set with the most pages
 * and the TOC with the most entries become the masters, and every other set is walked in list
 * order to fill the master's placeholder pages and entries that share an alias. The masters are
 * changed in place and returned as a pair, and donor pages also get their page index rewritten, so
 * every input object may be mutated.
 */
package com.raltalor.purple.android.commons.bundle;

import de.artifacts.purplekit.PKPage;
import de.artifacts.purplekit.PKPages;
import de.artifacts.purplekit.PKTOC;
import de.artifacts.purplekit.PKTOCEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BundleMerger extends BundleHelper<androidx.core.util.Pair<List<PKPages>, List<PKTOC>>, androidx.core.util.Pair<PKPages, PKTOC>> {

    // The largest page set and TOC are taken as master; their placeholders are filled from the others.
    public androidx.core.util.Pair<PKPages, PKTOC> mergeContent(final androidx.core.util.Pair<List<PKPages>, List<PKTOC>> bundle) {
        List<PKPages> pages = new ArrayList<>(bundle.first);
        // Collections.max throws NoSuchElementException on an empty list, so the bundle must hold
        // at least one page set; with counts 10, 3 and 7 the set of 10 becomes master.
        PKPages masterPages = Collections.max(pages, new PagesCountComparator());
        // Removing the master keeps it from being merged with itself; the copy made above leaves
        // the caller's list untouched.
        pages.remove(masterPages);
        for (PKPages page : pages) {
            for (PKPage pageDescription : page.getPages()) {
                PKPage pkPage = masterPages.findPageByAlias(pageDescription.getAlias());
                if (pkPage != null) {
                    // Only placeholders are overwritten; a master page that already has real
                    // content keeps it whatever the donors hold.
                    if (pkPage.isPlaceholder()) {
                        pkPage.setContentsFitStrategy(pageDescription.getContentsFitStrategy());
                        pkPage.setTitle(pageDescription.getTitle());
                        pkPage.setShortTitle(pageDescription.getShortTitle());
                        pkPage.setExcludeFromPaging(pageDescription.isExcludeFromPaging());
                        // The flag is copied from the donor, so a donor that is itself a
                        // placeholder leaves the page open for a later donor, while a real donor
                        // closes it and later donors with the same alias are skipped.
                        pkPage.setPlaceholder(pageDescription.isPlaceholder());
                        pkPage.setThumbnailURL(pageDescription.getThumbnailURL());
                        pkPage.setShowPurchaseSuggestion(pageDescription.isShowPurchaseSuggestion());
                        pkPage.setURL(pageDescription.getURL());
                        pkPage.setSharingEnabled(pageDescription.isSharingEnabled());
                        pkPage.setSharingText(pageDescription.getSharingText());
                        pkPage.setSharingURL(pageDescription.getSharingURL());
                        pkPage.setCustomData(pageDescription.getCustomData());

                        // Writes the master's index back onto the donor page, so the donor's
                        // description agrees with its position in the merged set.
                        pageDescription.setPageIndex(pkPage.getPageIndex());
                    }
                }
            }
        }
        List<PKTOC> tocList = new ArrayList<>(bundle.second);
        // Same rules as for pages: at least one TOC is needed, and the one with the most entries
        // is master.
        final PKTOC masterToc = Collections.max(tocList, new TocCountComparator());
        tocList.remove(masterToc);
        for (PKTOC toc : tocList) {
            for (PKTOCEntry entry : toc.getEntries()) {
                PKTOCEntry pktocEntry = masterToc.findEntryByAlias(entry.getAlias());
                if (pktocEntry != null) {
                    // As with pages, the copied placeholder flag decides whether later TOCs can
                    // still fill this entry.
                    if (pktocEntry.isPlaceholder()) {
                        pktocEntry.setSection(entry.getSection());
                        pktocEntry.setShortTitle(entry.getShortTitle());
                        pktocEntry.setTitle(entry.getTitle());
                        pktocEntry.setTeaser(entry.getTeaser());
                        pktocEntry.setThumbnailURL(entry.getThumbnailURL());
                        pktocEntry.setPlaceholder(entry.isPlaceholder());
                    }
                }
            }
        }
        return new androidx.core.util.Pair<>(masterPages, masterToc);
    }

    /**
     * Orders page sets by page count; boxing with Integer.valueOf lets compareTo do the comparison
     * without subtraction overflow.
     */
    private static class PagesCountComparator implements Comparator<PKPages> {

        @Override
        public int compare(PKPages lhs, PKPages rhs) {
            return Integer.valueOf(lhs.getCount()).compareTo(rhs.getCount());
        }
    }

    /**
     * Orders tables of contents by entry count in the same way.
     */
    private static class TocCountComparator implements Comparator<PKTOC> {

        @Override
        public int compare(PKTOC lhs, PKTOC rhs) {
            return Integer.valueOf(lhs.getCount()).compareTo(rhs.getCount());
        }
    }
}
