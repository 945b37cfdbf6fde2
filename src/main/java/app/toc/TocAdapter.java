/*
 * Feeds the navigation nodes of a table of contents into a list, one row per node, and reports row
 * taps to a listener by position. The owner supplies nodes through setNavigation and marks a row
 * with setSelectedPosition, and both rebind every row. Each row's view type is itself a layout
 * resource, picked from the style and the selected row, and onCreateViewHolder inflates it
 * directly.
 */
package app.toc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.R;

import com.raltalor.purple.android.commons.bundle.Navigation;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.presenter.storytelling.toc.TocEntryViewHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import content.manager.ContentProvider2;

/**
 * A TOC recyclerview's adapter
 */
class TocAdapter extends RecyclerView.Adapter<TocEntryViewHolder> {

    private static final Logger logger = LoggerFactory.getLogger(TocAdapter.class);

    /**
     * Receives the adapter position of a tapped row, and the popup uses it to look the node up
     * again.
     */
    interface ItemClickListener {
        void onItemClick(int position);
    }

    private final PageData config;
    private final LayoutInflater inflater;
    private final ContentProvider2 provider;
    private final ItemClickListener clickListener;

    private Navigation navigation;
    private int selectedPosition;

    /**
     * @param context A previously instantiated context
     */
    TocAdapter(ContentProvider2 provider, Context context, PageData pageData, ItemClickListener clickListener) {
        this.provider = provider;
        this.config = pageData;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    /**
     * Handle a click on the TOC item
     * @param position The position of the clicked item
     */
    private void onItemClicked(int position, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(position);
        }
    }

    /**
     * Get the {@link NavigationNode} associated with a given position.
     * @param position The position to lookup
     * @return The node or null
     */
    public NavigationNode getNavigationNode(int position) {
        // Returns null until setNavigation has been called; after that the position indexes the
        // node list directly.
        if (this.navigation != null) {
            return this.navigation.getNavigationNodes().get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(TocEntryViewHolder holder, int position) {
        holder.bind(getNavigationNode(position));
        // The lambda captures the position given at bind time, and this listener is cleared again
        // when the view is recycled.
        holder.itemView.setOnClickListener((v) -> onItemClicked(position, v));
    }

    @Override
    public TocEntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(viewType, parent, false);
        return new TocEntryViewHolder(view, provider, config);
    }

    /**
     * Releases the click listener and the holder's bound state
     */
    @Override
    public void onViewRecycled(TocEntryViewHolder holder) {
        holder.itemView.setOnClickListener(null);
        holder.unbind();
        super.onViewRecycled(holder);
    }

    void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    void setNavigation(Navigation navigation) {
        this.navigation = navigation;
        // A new node list resets the selection to -1, which matches no row, so every row starts
        // with an unselected layout.
        selectedPosition = -1;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The large layouts are used only when the style is LARGE and the page data reports the
        // large style as available; otherwise the regular ones are used. For example, LARGE with
        // row 3 selected gives tocEntryLargeSelected for row 3 and tocEntryLarge for all other
        // rows.
        TocStyle tocStyle = config.getTocStyle();
        boolean isActive = this.selectedPosition == position;
        if (tocStyle == TocStyle.LARGE && config.isLargeStyleAvailable()) {
            return isActive ? R.layout.tocEntryLargeSelected : R.layout.tocEntryLarge;
        } else {
            return isActive ? R.layout.tocEntrySelected : R.layout.tocEntry;
        }
    }

    @Override
    public int getItemCount() {
        // Counts zero when either the navigation or its node list is null.
        return this.navigation == null || this.navigation.getNavigationNodes() == null ? 0 : this.navigation.getNavigationNodes().size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
