/*
 * Maps tag names to element parsers and falls back to a single widget parser for unknown tags.
 * ParserContext calls registerParsers once from its constructor. That call builds every parser
 * with the context and files each one under all the names from its getTagNames. getParser then
 * serves lookups, and one parser instance handles every element with its tags.
 */
package com.raltalor.purple.storytellingengine.android.parser;

import com.raltalor.purple.storytellingengine.android.StorytellingElement;
import com.raltalor.purple.storytellingengine.android.parser.action.ActionParser;
import com.raltalor.purple.storytellingengine.android.parser.animation.AnimationEventParser;
import com.raltalor.purple.storytellingengine.android.parser.transition.CrossFadeTransitionParser;
import com.raltalor.purple.storytellingengine.android.parser.transition.FadeThroughColorTransitionParser;
import com.raltalor.purple.storytellingengine.android.parser.transition.ParallaxTransitionParser;
import com.raltalor.purple.storytellingengine.android.parser.transition.SwitchTransitionParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.ImageWidgetParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.PdfWidgetParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.PopupWidgetParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.RectWidgetParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.STWidgetParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.SceneWidgetParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.StageParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.StyleParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.TextFrameParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.TextScrollingOutputParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.VideoParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.WebViewParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The element parsers of the engine by tag name: widgets, styles, transitions, the actions of
 * widgets and their animation events. A tag that no parser reads goes to the widget parser, which
 * asks the engine's widget factory for a widget.
 */
public class ParserRegistry {

    /**
     * Keyed by exact, case-sensitive tag name.
     */
    private final Map<String, AbstractElementParser<?, ?>> parsers = new HashMap<>();
    /**
     * Null until registerParsers runs; it is kept out of the map so that it only serves tags with
     * no entry.
     */
    private AbstractElementParser<?, ?> widgetParser;

    void registerParsers(final ParserContext context) {
        // If two parsers listed a common tag, put would keep the one listed later.
        final List<AbstractElementParser<?, ?>> all = Arrays.asList(
                new StageParser(context),
                new SceneWidgetParser(context),
                new ImageWidgetParser(context),
                new PdfWidgetParser(context),
                new RectWidgetParser(context),
                new PopupWidgetParser(context),
                new TextFrameParser(context),
                new TextScrollingOutputParser(context),
                new VideoParser(context),
                new WebViewParser(context),
                new StyleParser(context),
                new SwitchTransitionParser(context),
                new CrossFadeTransitionParser(context),
                new FadeThroughColorTransitionParser(context),
                new ParallaxTransitionParser(context),
                new ActionParser(context),
                new AnimationEventParser(context));
        for (AbstractElementParser<?, ?> parser : all) {
            for (String tagName : parser.getTagNames()) {
                parsers.put(tagName, parser);
            }
        }
        // The fallback gets the same context, so it shares the page's widget ids and log.
        widgetParser = new STWidgetParser(context);
    }

    @SuppressWarnings("unchecked")
    public <E extends StorytellingElement, P> AbstractElementParser<E, P> getParser(final String tagName) {
        final AbstractElementParser<?, ?> parser = parsers.get(tagName);
        // After registration the result is never null; for example, openPage gives the
        // ActionParser, while an unknown tag such as myWidget gives the widget parser. Before
        // registration, an unknown tag returns null. The caller chooses E and P, and they are not
        // checked.
        return (AbstractElementParser<E, P>) (parser != null ? parser : widgetParser);
    }
}
