package com.raltalor.purple.android.presenter.storytelling;

import android.content.Context;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils;
import com.raltalor.purple.android.commons.bundle.Index;

import app.issuecontent.IssueBundleFactory;

import kiosk.Issue;
import kiosk.IssueInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pager.BaseFragmentPagerAdapter;

import app.issue.IssueFragmentFactory;
import app.issue.JumpToElementTarget;

import com.raltalor.purple.android.R;

import androidx.core.util.Pair;

/**
 * Pager adapter that shows one StorytellingFragment for each pageable Content of the current
 * issue.
 */
class StorytellingPagerAdapter extends BaseFragmentPagerAdapter {
    private final List<Content> contents;

    private final IssueFragmentFactory fragmentFactory;

    private final Context context;

    private final IssuePagerFragment host;

    /**
     * Fragment last made primary, paired with its pager position; stays null until the first
     * setPrimaryItem call.
     */
    private Pair<StorytellingFragment, Integer> currentPair;

    private Issue issue;

    private boolean pagingDisabled;

    /**
     * Position and target of a jump that is deferred until the page at that position becomes
     * primary.
     */
    private Pair<Integer, JumpToElementTarget> pendingScroll;

    StorytellingPagerAdapter(IssuePagerFragment host, IssueFragmentFactory fragmentFactory) {
        super(host);
        // The context is captured once from the host at construction and reused for colour
        // lookups.
        this.context = host.getContext();
        this.fragmentFactory = fragmentFactory;
        this.contents = new ArrayList<>();
        this.host = host;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Saving state is disabled when paging is enabled, so destroyed pages keep their state
        // only while paging is disabled.
        if (object instanceof StorytellingFragment) {
            ((StorytellingFragment) object).setSaveStateDisabled(!pagingDisabled);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof StorytellingFragment) {
            StorytellingFragment fragment = (StorytellingFragment) object;
            // Uses -1 when there was no earlier primary item, so the first primary fragment always
            // triggers onFragmentUpdated.
            int previousUrlPosition = currentPair != null ? currentPair.second : -1;
            currentPair = Pair.create(fragment, position);
            // The pending jump runs only once the requested page is primary, then it is cleared so
            // it cannot repeat.
            if (pendingScroll != null && pendingScroll.first == position) {
                fragment.jumpToElement(pendingScroll.second.getUrl(), pendingScroll.second.getAlignment());
                pendingScroll = null;
            }
            // The host is notified only when the primary position changes, not on repeated calls
            // for the same page.
            if (previousUrlPosition != position) {
                host.onStorytellingFragmentReady(fragment);
            }
        }
    }

    @Override
    public Fragment instantiateItem(int position) {
        Content content = contents.get(position);
        StorytellingFragment.Arguments arguments = new StorytellingFragment.Arguments();
        // Requires setIssueIndex to have been called first; otherwise issue is null and this
        // throws.
        arguments.setPreviewContent(issue.isPreview());
        arguments.setContentMetadata(IssueBundleFactory.getIssueBundle(issue));
        // only issue infos can count as purchased content
        boolean purchasedContent = issue instanceof IssueInfo &&
                (!((IssueInfo) issue).getPurchasable() ||
                ((IssueInfo) issue).isPurchased());
        // Example: an IssueInfo that is not purchasable counts as purchased even when
        // isPurchased is false.
        arguments.setPurchasedContent(purchasedContent);
        arguments.setContent(content);
        arguments.setBackgroundColor(ContextCompat.getColor(context, R.color.storytellingBackground));
        return fragmentFactory.createStorytellingFragment(arguments);
    }

    /**
     * Replaces the issue and the page list, leaving out contents marked excludeFromPaging.
     */
    public void setIssueIndex(Issue issue, Index index) {
        this.issue = issue;
        List<Content> newContents = new ArrayList<>(index.getContents().size());
        for (final Content content : index.getContents()) {
            if (!content.isExcludeFromPaging()) {
                newContents.add(content);
            }
        }
        // Clears and refills the same list, so the unmodifiable view returned by getContents
        // reflects the new contents.
        this.contents.clear();
        this.contents.addAll(newContents);
        notifyDataSetChanged();
    }

    /**
     * Only one jump is held at a time; a later call overwrites an earlier one that has not run
     * yet.
     */
    public void setPendingScroll(final int position, final JumpToElementTarget target) {
        pendingScroll = new Pair<>(position, target);
    }

    public void setPagingDisabled(boolean pagingDisabled) {
        this.pagingDisabled = pagingDisabled;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ContentBundleUtils.getLocalizedText(contents.get(position).getTitles());
    }

    /**
     * Returns a read-only view backed by the live list, not a copy.
     */
    public List<Content> getContents() {
        return Collections.unmodifiableList(contents);
    }

    public Pair<StorytellingFragment, Integer> getCurrentPair() {
        return currentPair;
    }

    public Issue getIssue() {
        return issue;
    }
}
