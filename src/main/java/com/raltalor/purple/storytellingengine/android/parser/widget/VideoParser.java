/*
 * Parses a "video" element into a VideoWidget. Start and stop behavior are converted through their
 * enum fromValue methods, and the window-mode toggle and playback-matches-visibility flags use the
 * shared boolean parser. Every other attribute falls through to AbstractMediaWidgetParser.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;
import com.raltalor.purple.storytellingengine.android.widget.media.video.StartBehavior;
import com.raltalor.purple.storytellingengine.android.widget.media.video.StopBehavior;
import com.raltalor.purple.storytellingengine.android.widget.media.video.VideoWidget;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class VideoParser extends AbstractMediaWidgetParser<VideoWidget> {

    public VideoParser(final ParserContext context) {
        super(context);
    }

    @Override
    protected List<String> getTagNames() {
        return Collections.singletonList("video");
    }

    @Override
    protected VideoWidget createObject(final Node node) {
        return new VideoWidget();
    }

    @Override
    protected void applyAttribute(final VideoWidget element, final String key, final String value, final AnimationTarget target) {
        if ("startBehavior".equals(key)) {
            // The raw attribute string is passed to StartBehavior.fromValue, which chooses the
            // enum value stored on the widget.
            element.setStartBehavior(StartBehavior.fromValue(value));
        }
        else if ("stopBehavior".equals(key)) {
            element.setStopBehavior(StopBehavior.fromValue(value));
        }
        else if ("allowWindowModeToggle".equals(key)) {
            element.setAllowWindowModeToggle(AbstractWidgetParser.parseBooleanValue(value));
        }
        else if ("playbackMatchesVisibility".equals(key)) {
            element.setPlaybackMatchesVisibility(AbstractWidgetParser.parseBooleanValue(value));
        }
        else {
            // Unmatched names go to the media parser chain, so attributes shared by media widgets
            // are still applied to videos.
            super.applyAttribute(element, key, value, target);
        }
    }
}
