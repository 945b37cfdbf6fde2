/*
 * Builds a PopupWidget from a popup element, then adjusts it once container parsing in
 * ContainerWidgetParser has filled it. Every popup gets view position 1000, and any fullscreen
 * mode other than OFF clears the z rotation of its direct children. FILL_TO_WIDTH makes the first
 * child a Stage, wrapping all children in a generated stage and scene when it is not one. That
 * stage is then set to scroll both horizontally and vertically. These checks read the
 * fullscreenMode that applyAttribute set while super.parseWidget ran.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.popup.FullscreenMode;
import com.raltalor.purple.storytellingengine.android.widget.stage.ScrollingOptions;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.SwitchTransition;

import popup.PopupWidget;
import scene.Scene;
import stage.Stage;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Element parser for {@link PopupWidget} objects.
 */
public class PopupWidgetParser extends ContainerWidgetParser<PopupWidget> {
    public PopupWidgetParser(final ParserContext context) {
        super(context);
    }

    @Override
    public PopupWidget parseWidget(final Node node, final AnimationTarget parent) {
        // Attributes and children are already applied when super returns, so the values set below
        // override anything from the XML, including a viewPosition attribute.
        final PopupWidget popupWidget = super.parseWidget(node, parent);

        // popups get a high view position
        popupWidget.setViewPosition(1000);

        // Only direct children are reset; widgets nested deeper keep their rotationZ.
        if (popupWidget.getFullscreenMode() != FullscreenMode.OFF) {
            for (final STWidget widget : popupWidget.getWidgets()) { // reset z rotation of the children in full screen mode
                widget.setRotationZ(0f);
            }
        }

        final FullscreenMode fullscreenMode = popupWidget.getFullscreenMode();
        final List<STWidget> widgets = popupWidget.getWidgets();
        if (fullscreenMode == FullscreenMode.FILL_TO_WIDTH && !widgets.isEmpty()) { // the content is wrapped in a stage scrollable in both directions

            // Only the first child decides. If it is already a Stage, the other children stay
            // where they are and only that stage gets two-way scrolling.
            AnimationTarget stWidget = widgets.get(0);
            if (!(stWidget instanceof Stage)) {
                // The wrapper takes its size and contents size from the first child only. All
                // children move into the new scene, but only the first child is moved to 0,0 and
                // reparented to the scene. For a popup with id "help" the new ids are
                // "help_popup_wrapper_stage" and "help_popup_wrapper_scene".
                final Stage stage = new Stage();
                final Scene scene = new Scene();
                stage.addScene(scene);
                stage.setParent(popupWidget);
                stage.setId(popupWidget.getId() + "_popup_wrapper_stage");
                stage.setWidth(stWidget.getWidth());
                stage.setContentsWidth(stWidget.getContentsWidth());
                stage.setHeight(stWidget.getHeight());
                stage.setContentsHeight(stWidget.getContentsHeight());
                stage.setTransition(new SwitchTransition());
                // The same list returned by getWidgets is given to the scene, and the popup then
                // receives a new single-element list holding only the stage.
                scene.setWidgets(widgets);
                scene.setParent(stage);
                scene.setId(popupWidget.getId() + "_popup_wrapper_scene");
                stWidget.setX(0);
                stWidget.setY(0);
                stWidget.setParent(scene);
                popupWidget.setWidgets(Collections.<STWidget>singletonList(stage));
                // Reassigning lets the scrolling setup below treat the generated wrapper and an
                // existing first-child stage the same way.
                stWidget = stage;
            }
            final Stage stage = (Stage) stWidget;

            // The direction is always forced to X_Y. Paging, bounce and scroll indicator flags are
            // kept from the existing options, or all set to false when the stage has none.
            final ScrollingOptions currentScrollingOptions = stage.getScrollingOptions();
            if (currentScrollingOptions != null) {
                final ScrollingOptions newScrollingOptions = new ScrollingOptions(ScrollingOptions.ScrollingDirection.X_Y,
                        currentScrollingOptions.isPagingEnabled(),
                        currentScrollingOptions.isBounceEnabled(),
                        currentScrollingOptions.isScrollIndicatorEnabled());
                stage.setScrollingOptions(newScrollingOptions);
            } else {
                final ScrollingOptions newScrollingOptions = new ScrollingOptions(ScrollingOptions.ScrollingDirection.X_Y,
                        false,
                        false,
                        false);
                stage.setScrollingOptions(newScrollingOptions);
            }
        }


        return popupWidget;
    }

    @Override
    protected List<String> getTagNames() {
        return Collections.singletonList("popup");
    }

    @Override
    protected PopupWidget createObject(final Node node) {
        return new PopupWidget();
    }

    @Override
    protected void applyAttribute(final PopupWidget popupWidget,
                                  final String name,
                                  final String value,
                                  final AnimationTarget parent) {
        if ("fadeInDuration".equals(name)) {
            popupWidget.setFadeInDuration(parseFloatValue(value));
        } else if ("fadeOutDuration".equals(name)) {
            popupWidget.setFadeOutDuration(parseFloatValue(value));
        } else if ("backgroundColor".equals(name)) {
            popupWidget.setBackgroundColor(value);
        } else if ("enableStageInteraction".equals(name)) {
            popupWidget.setEnableStageInteraction(parseBooleanValue(value));
        } else if ("fullscreenMode".equals(name)) {
            popupWidget.setFullscreenMode(FullscreenMode.parse(value));
        } else {
            super.applyAttribute(popupWidget, name, value, parent);
        }
    }

}
