/*
 * Turns action elements, read for an AnimationTarget parent, into WidgetAction objects.
 * createObject picks the action class from the tag. applyAttribute copies the attributes that
 * class knows onto it and ignores all others. parseWidget then checks the one value the action
 * cannot work without, such as pageId for openPage, and returns null when that value is missing or
 * empty. Callers therefore receive either a complete action or null, and must handle the null.
 */
package com.raltalor.purple.storytellingengine.android.parser.action;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.AbstractElementParser;
import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;
import com.raltalor.purple.storytellingengine.android.widget.action.STHandleActionUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenActionUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenFileAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenPageAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenWebUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STPopupAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STShowSceneAction;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Node;

/**
 * Parses the action elements of an "activate" or "deactivate" list, or of a container:
 * {@code openPage pageId}, {@code openActionURL actionURL newTask allowOpenExternally immersiveMode},
 * {@code handleActionURL actionURL}, {@code openWebURL url target mode ...}, {@code openFile url target
 * mode ... dismissible closeable fullscreen showsToolbar}, {@code showPopup}, {@code hidePopup} and
 * {@code togglePopup popupId}, and {@code showScene scene}. Target and mode take the names of their
 * constants in any letter case. An action without the attribute it needs is logged and dropped.
 */
public class ActionParser extends AbstractElementParser<WidgetAction, AnimationTarget> {

    public ActionParser(final ParserContext context) {
        super(context);
    }

    @Override
    protected List<String> getTagNames() {
        return Arrays.asList("openPage", "openActionURL", "handleActionURL", "openWebURL", "openFile",
                "showPopup", "hidePopup", "togglePopup", "showScene");
    }

    @Override
    protected WidgetAction createObject(final Node node) {
        // The registry only sends this parser its own tags, so every name not matched above is
        // showScene.
        switch (node.getNodeName()) {
            case "openPage":
                return new STOpenPageAction();
            case "openActionURL":
                return new STOpenActionUrlAction();
            case "handleActionURL":
                return new STHandleActionUrlAction();
            case "openWebURL":
                return new STOpenWebUrlAction();
            case "openFile":
                return new STOpenFileAction();
            case "showPopup":
                return new STPopupAction(STPopupAction.Mode.SHOW);
            case "hidePopup":
                return new STPopupAction(STPopupAction.Mode.HIDE);
            case "togglePopup":
                return new STPopupAction(STPopupAction.Mode.TOGGLE);
            default:
                return new STShowSceneAction();
        }
    }

    @Override
    public WidgetAction parseWidget(final Node node, final AnimationTarget parent) {
        // The base runs createObject, then applyAttribute for each attribute, parseChild and
        // validate; none of these check required values here.
        final WidgetAction action = super.parseWidget(node, parent);
        final String required = requiredValue(action);
        // isEmpty covers both a missing attribute (null) and an empty one, so openPage with
        // pageId="" is dropped just like openPage with no pageId.
        if (TextUtils.isEmpty(required)) {
            // Logged at ERROR with the parent's id, or <no-id> when there is no parent, so the
            // story's makers can find the widget.
            messageLogger.log(StorytellingLog.LogMessage.builder(ActionParser.class.getSimpleName())
                    .level(StorytellingLog.LogMessage.LogLevel.ERROR)
                    .message("'%s' of widget '%s' lacks its target and is left out", node.getNodeName(),
                            parent != null ? parent.getId() : "<no-id>")
                    .build());
            // Returning null instead of throwing leaves the decision to the caller, which must
            // check for it.
            return null;
        }
        return action;
    }

    /**
     * Reads the attribute each action type needs: pageId, actionURL, url, popupId or scene.
     */
    private static String requiredValue(final WidgetAction action) {
        if (action instanceof STOpenPageAction) {
            return ((STOpenPageAction) action).getPageId();
        } else if (action instanceof STOpenActionUrlAction) {
            return ((STOpenActionUrlAction) action).getActionUrl();
        } else if (action instanceof STHandleActionUrlAction) {
            return ((STHandleActionUrlAction) action).getActionUrl();
        } else if (action instanceof STOpenWebUrlAction) {
            return ((STOpenWebUrlAction) action).getUrl();
        } else if (action instanceof STOpenFileAction) {
            return ((STOpenFileAction) action).getUrl();
        } else if (action instanceof STPopupAction) {
            return ((STPopupAction) action).getPopupId();
        }
        // The cast holds because createObject's default branch makes the only remaining type.
        return ((STShowSceneAction) action).getScene();
    }

    @Override
    protected void applyAttribute(final WidgetAction action, final String name, final String value, final AnimationTarget parent) {
        // Both conversions run for every attribute, whether it is used or not. parseBoolean gives
        // true only for "true" in any letter case, so "yes" or "1" gives false.
        final boolean flag = Boolean.parseBoolean(value);
        // The root locale keeps case mapping independent of the device language; under Turkish
        // rules a lower-case i would become a dotted capital İ and fail to match a constant name.
        final String constant = value.toUpperCase(Locale.ROOT);
        // An attribute that a given action type does not know falls through every branch and is
        // ignored, so a misspelt name leaves that setting untouched.
        if (action instanceof STOpenPageAction && "pageId".equals(name)) {
            ((STOpenPageAction) action).setPageId(value);
        } else if (action instanceof STOpenActionUrlAction) {
            final STOpenActionUrlAction openActionUrl = (STOpenActionUrlAction) action;
            if ("actionURL".equals(name)) {
                openActionUrl.setActionUrl(value);
            } else if ("newTask".equals(name)) {
                // Flags take the value computed above, so anything but true sets them false.
                openActionUrl.setNewTask(flag);
            } else if ("allowOpenExternally".equals(name)) {
                openActionUrl.setAllowOpenExternally(flag);
            } else if ("immersiveMode".equals(name)) {
                openActionUrl.setImmersiveMode(flag);
            }
        } else if (action instanceof STHandleActionUrlAction && "actionURL".equals(name)) {
            ((STHandleActionUrlAction) action).setActionUrl(value);
        } else if (action instanceof STOpenWebUrlAction) {
            final STOpenWebUrlAction openWebUrl = (STOpenWebUrlAction) action;
            if ("url".equals(name)) {
                openWebUrl.setUrl(value);
            } else if ("target".equals(name)) {
                // Receives the upper-cased text, so letter case in the XML does not matter.
                openWebUrl.setTarget(STOpenWebUrlAction.Target.parse(constant));
            } else if ("mode".equals(name)) {
                openWebUrl.setMode(STOpenWebUrlAction.Mode.parse(constant));
            } else if ("secondScreenEnabled".equals(name)) {
                openWebUrl.setSecondScreenEnabled(flag);
            } else if ("useSecondScreen".equals(name)) {
                openWebUrl.setUseSecondScreen(flag);
            } else if ("actionMenu".equals(name)) {
                openWebUrl.setActionMenu(flag);
            } else if ("adjustResize".equals(name)) {
                openWebUrl.setAdjustResize(flag);
            }
        } else if (action instanceof STOpenFileAction) {
            final STOpenFileAction openFile = (STOpenFileAction) action;
            // openFile reads the same url, target, mode and screen flags as openWebURL, plus four
            // flags of its own.
            if ("url".equals(name)) {
                openFile.setUrl(value);
            } else if ("target".equals(name)) {
                openFile.setTarget(STOpenFileAction.Target.parse(constant));
            } else if ("mode".equals(name)) {
                openFile.setMode(STOpenFileAction.Mode.parse(constant));
            } else if ("secondScreenEnabled".equals(name)) {
                openFile.setSecondScreenEnabled(flag);
            } else if ("useSecondScreen".equals(name)) {
                openFile.setUseSecondScreen(flag);
            } else if ("actionMenu".equals(name)) {
                openFile.setActionMenu(flag);
            } else if ("adjustResize".equals(name)) {
                openFile.setAdjustResize(flag);
            } else if ("dismissible".equals(name)) {
                openFile.setDismissible(flag);
            } else if ("closeable".equals(name)) {
                openFile.setCloseable(flag);
            } else if ("fullscreen".equals(name)) {
                openFile.setFullscreen(flag);
            } else if ("showsToolbar".equals(name)) {
                openFile.setShowsToolbar(flag);
            }
        } else if (action instanceof STPopupAction && "popupId".equals(name)) {
            ((STPopupAction) action).setPopupId(value);
        } else if (action instanceof STShowSceneAction && "scene".equals(name)) {
            ((STShowSceneAction) action).setScene(value);
        }
    }
}
