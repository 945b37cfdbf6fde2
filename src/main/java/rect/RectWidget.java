package rect;

import com.raltalor.purple.storytellingengine.android.widget.ActionWidget;

/**
 * A plain rectangle, drawn in its style's colours; often a tap area with actions.
 */
public class RectWidget extends ActionWidget {
}
