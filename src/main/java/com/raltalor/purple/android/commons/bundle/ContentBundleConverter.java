/*
 * Converts a merged page set and TOC pair into a legacy ContentBundle. Each page becomes a Content
 * entry in the index, and each TOC entry becomes a NavigationNode in a single navigation of type
 * "toc" that points at its page by index. Missing page indexes and numbers become 0, and text
 * fields are wrapped as maps with a null key, so a null text gives an empty map.
 */
package com.raltalor.purple.android.commons.bundle;

import de.artifacts.purplekit.PKContentCreator;
import de.artifacts.purplekit.PKPage;
import de.artifacts.purplekit.PKPages;
import de.artifacts.purplekit.PKTOC;
import de.artifacts.purplekit.PKTOCEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ContentBundleConverter extends BundleHelper<androidx.core.util.Pair<PKPages, PKTOC>, ContentBundle> {

    public ContentBundle toContentBundle(final androidx.core.util.Pair<PKPages, PKTOC> bundle) {
        PKPages pages = bundle.first;
        PKTOC toc = bundle.second;
        ContentBundle contentBundle = new ContentBundle();

        contentBundle.setLegacyBundle(true);
        PKContentCreator contentCreator = toc.getContentCreator();
        // Compatibility mode is on when the TOC names no creator, or when the creator is
        // "Composer" with a version below 100; a version of 99 turns it on and 100 leaves it off.
        if (contentCreator == null || ("Composer".equals(contentCreator.getName()) && contentCreator.getVersion() < 100)) {
            contentBundle.setTocCompatibilityMode(true);
        }
        Index index = new Index();
        List<Content> contents = new ArrayList<>();
        List<NavigationNode> navigations = new ArrayList<>();
        for (PKPage page : pages.getPages()) {
            Content content = new Content();
            content.setId(page.getId());
            content.setAlias(page.getAlias());
            content.setTargetUrl(toStringOrNull(page.getURL()));
            content.setPageIndex(page.getPageIndex() != null ? page.getPageIndex() : 0);
            content.setPageNumber(page.getPageNumber() != null ? page.getPageNumber() : 0);
            content.setPageLabel(page.getPageLabel());
            content.setIsPreviewContent(page.isShowPurchaseSuggestion());
            // With one argument firstNonNull just passes the short title through; a null title
            // yields an empty map rather than a map holding null.
            content.setSections(toMap(null, firstNonNull(page.getShortTitle())));
            content.setTitles(toMap(null, firstNonNull(page.getTitle())));
            // Descriptions also come from the short title, so pages get the same text as sections.
            content.setDescriptions(toMap(null, page.getShortTitle()));
            content.setTargetUti(page.getUTI());
            content.setThumbnailUrl(toStringOrNull(page.getThumbnailURL()));
            content.setContentsFitStrategy(page.getContentsFitStrategy());
            content.setPlaceholder(page.isPlaceholder());
            content.setExcludeFromPaging(page.isExcludeFromPaging());
            // Sharing properties are attached only when sharing is enabled; otherwise the
            // content's sharing stays unset, even if a URL or text exists.
            if (page.isSharingEnabled()) {
                SharingProperties sharing = new SharingProperties();
                sharing.setExternalUrl(toStringOrNull(page.getSharingURL()));
                sharing.setText(page.getSharingText());
                content.setSharing(sharing);
            }
            content.setCustomData(page.getCustomData());
            contents.add(content);
        }
        // TOC entries are read by position, so node order follows the TOC.
        int entryCount = toc.getCount();
        for (int i = 0; i < entryCount; i++) {
            PKTOCEntry entry = toc.getEntry(i);
            PKPage page = entry.getPage();
            NavigationNode node = new NavigationNode();
            // An entry without a page still gets a node, but with no target URL, page label, index
            // or page id.
            if (page != null) {
                node.setTargetUrl(navigationUrl(page));
                node.setPageLabel(page.getPageLabel());
                node.setIndex(page.getPageIndex() != null ? page.getPageIndex() : 0);
                node.setPageId(page.getId());
            }

            node.setIconUrl(toStringOrNull(entry.getThumbnailURL()));
            // The section falls back to the short title when the entry has none.
            node.setSections(toMap(null, firstNonNull(entry.getSection(), entry.getShortTitle())));
            node.setTitles(toMap(null, entry.getTitle()));
            node.setDescriptions(toMap(null, entry.getTeaser()));
            // Every node is enabled; the TOC carries no flag to turn one off.
            node.setEnabled(true);
            node.setPageAlias(entry.getAlias());
            node.setShortTitle(entry.getShortTitle());
            navigations.add(node);
        }
        index.setContents(contents);
        contentBundle.setIndex(index);
        Navigation navigation = new Navigation();
        navigation.setType("toc");
        navigation.setNavigationNodes(navigations);
        contentBundle.setNavigations(Collections.singletonList(navigation));
        return contentBundle;
    }

    /**
     * Builds the index-navigation URI from the page index: index 5 gives a URI ending in "/5", and
     * a null index gives one ending in "/0"; Locale.ROOT keeps the digits ASCII on every device
     * locale.
     */
    private static String navigationUrl(PKPage page) {
        return String.format(Locale.ROOT, "pkapp://navigate/index/%d", page.getPageIndex() != null ? page.getPageIndex() : 0);
    }

}
