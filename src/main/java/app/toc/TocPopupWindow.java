package app.toc;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils;
import com.raltalor.purple.android.commons.bundle.Navigation;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.storytellingengine.android.widget.action.OpenContentAction;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.color.ColorUtils;
import app.issue.ActionHandler;
import com.raltalor.purple.android.R;

import util.DeviceUtils;

import content.manager.ContentProvider2;

/**
 * The popup window for showing the Table of Contents
 */
public class TocPopupWindow extends PopupWindow implements TocAdapter.ItemClickListener, View.OnClickListener {
    private static final Logger logger = LoggerFactory.getLogger(TocPopupWindow.class);

    private final Context context;
    private final RecyclerView recyclerView;
    private final TocAdapter adapter;
    private final ImageButton closeButton;
    private final ActionHandler actionHandler;
    private final ContentBundle contentBundle;
    private final PageData config;
    private int maxHeight;
    final LinearLayoutManager layoutManager;

    public TocPopupWindow(Context context, ActionHandler actionHandler,
                          ContentBundle contentBundle, ContentProvider2 provider,
                          PageData pageData, Content currentContent, PopupDimensions dimensions) {
        super(context);
        this.context = context;
        this.actionHandler = actionHandler;
        this.contentBundle = contentBundle;
        this.config = pageData;

        setAnimationStyle(android.R.style.Animation_Dialog);
        setOutsideTouchable(true);
        setFocusable(true);
        setElevation(DeviceUtils.dpToPx(context, 24));
        // A transparent background drawable is set so that outside touches can dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.tocPopup, null);
        setContentView(contentView);

        recyclerView = contentView.findViewById(R.id.tocList);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The item decoration is added before any adapter is attached.
        recyclerView.addItemDecoration(new DividerDecoration(context));

        closeButton = contentView.findViewById(R.id.closeButton);
        closeButton.setImageDrawable(ColorUtils.tintDrawableWithColorStateList(context, closeButton.getDrawable(), R.color.closeButtonTint));
        closeButton.setOnClickListener(this);

        // Position 0 is scrolled to when no current entry can be determined.
        int currentPosition = 0;

        adapter = new TocAdapter(provider, context, pageData, this);
        final Navigation navigation = ContentBundleUtils.getNavigation(contentBundle);
        if (navigation != null) {
            adapter.setNavigation(navigation);
            List<NavigationNode> navigationNodes = navigation.getNavigationNodes();
            // When the node list is empty the adapter is never attached and the default
            // wrap-content size is kept.
            if (!navigationNodes.isEmpty()) {
                if (currentContent != null) {
                    NavigationNode currentNode = CollectionsKt.firstOrNull(navigationNodes, (u) -> matchesContent(currentContent,u));
                    if (currentNode != null) {
                        currentPosition = navigationNodes.indexOf(currentNode);
                        adapter.setSelectedPosition(currentPosition);
                    } else {
                        // Try to find the closest content in the TOC to the current content
                        int index = contentBundle.getIndex().getContents().indexOf(currentContent);
                        int navSize = navigationNodes.size();
                        // Nodes are taken to be in ascending index order; the last node whose
                        // index is not beyond the current content wins. For example, with node
                        // indexes 0, 4, 9 and a content index of 6, position 1 is chosen.
                        for (int i = 0; i < navSize && navigationNodes.get(i).getIndex() <= index; i++ ) {
                            currentPosition = i;
                        }
                    }
                }
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                int width = dimensions.getWidth();
                int height;
                if (DeviceUtils.isTablet(context)) {
                    // On tablets the given height acts as an upper bound, and the popup shrinks to
                    // the measured content height when that is smaller.
                    maxHeight = dimensions.getHeight();
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    // This local shadows the field and holds only the screen height used as the
                    // measure limit.
                    int maxHeight = metrics.heightPixels;
                    int screenWidth = metrics.widthPixels;
                    contentView.measure(
                            View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
                    height = Math.min(this.maxHeight, contentView.getMeasuredHeight());
                } else {
                    height = dimensions.getHeight();
                }

                setHeight(height);
                setWidth(width);

                final int scrollPosition = currentPosition;
                // Scrolling has to wait for the first layout, and the listener removes itself so
                // it runs only once.
                contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        contentView.removeOnLayoutChangeListener(this);
                        layoutManager.scrollToPositionWithOffset(scrollPosition, 0);
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // The node is never null here, because clicks only come from bound rows of a set
        // navigation.
        NavigationNode node = adapter.getNavigationNode(position);
        String targetUrl = node.getTargetUrl();
        if (targetUrl == null || contentBundle == null) {
            return;
        }
        Content selectedContent = contentBundle.getIndex().findContentByTargetUrl(targetUrl);
        if (selectedContent != null) {
            this.actionHandler.handle(new OpenContentAction(selectedContent.getId()));
            // The popup is dismissed only when the target content is found in the bundle.
            this.dismiss();
        }
    }

    public void updatePosition(PopupPosition position, PopupDimensions dimensions) {
        if (DeviceUtils.isTablet(context)) {
            maxHeight= dimensions.getHeight();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int maxHeight = metrics.heightPixels;
            int screenWidth = metrics.widthPixels;
            View contentView = this.getContentView();
            // Measure the content manually so that its measured height can be used for the popup size
            contentView.measure(
                    View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(maxHeight,View.MeasureSpec.AT_MOST));
            // A width of -1 keeps the current width, and only the height is recomputed.
            update(position.getX(),position.getY(),-1,Math.min(this.maxHeight, contentView.getMeasuredHeight()));
        } else {
            update(position.getX(),position.getY(),dimensions.getWidth(),dimensions.getHeight());
        }
    }

    public static class PopupPosition {
        private final int x;
        private final int y;

        public PopupPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }

    public static class PopupDimensions {
        private final int width;
        private final int height;

        public PopupDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The close button's listener is cleared after dismissal so the button does not keep
        // holding the popup.
        closeButton.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeButton) {
            TocPopupWindow.this.dismiss();
        }
    }

    private static Boolean matchesContent(Content content, NavigationNode node) {
        // A node matches when its page id equals the content id.
        return content.getId().equals(node.getPageId());
    }
}
