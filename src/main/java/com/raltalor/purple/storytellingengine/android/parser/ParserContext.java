/*
 * Bundles the state for reading one story page. The engine context, message log and debug flag are
 * passed in, and a fresh WidgetIds set and ParserRegistry are created with each context, so ids
 * seen on one page never carry over into another.
 */
package com.raltalor.purple.storytellingengine.android.parser;

import com.raltalor.purple.storytellingengine.android.StoryContext;
import com.raltalor.purple.storytellingengine.android.StorytellingLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * What the element parsers of one story page share: the engine, the parsers by tag, the widget
 * ids seen so far and the message log.
 */
public class ParserContext {

    /**
     * The widget ids of the page read so far, to report duplicates.
     */
    public static final class WidgetIds {
        /**
         * A set, so adding the same id twice keeps one entry.
         */
        private final Set<String> ids = new HashSet<>();

        public Set<String> getIds() {
            // A read-only view of the live set, so it also shows ids added later.
            return Collections.unmodifiableSet(ids);
        }

        public void addId(String id) {
            ids.add(id);
        }
    }

    private final StoryContext global;
    private final StorytellingLog messageLogger;
    private final boolean debug;
    private final WidgetIds widgetIds = new WidgetIds();
    private final ParserRegistry parserRegistry = new ParserRegistry();

    public ParserContext(StoryContext global, StorytellingLog messageLogger, boolean debug) {
        this.global = global;
        this.messageLogger = messageLogger;
        this.debug = debug;
        // Runs last, after every field is set, because each parser built here copies the registry,
        // ids, log and debug flag from this context.
        parserRegistry.registerParsers(this);
    }

    /**
     * The engine the page is read for.
     */
    public StoryContext getGlobal() {
        return global;
    }

    public ParserRegistry getParserRegistry() {
        return parserRegistry;
    }

    public WidgetIds getWidgetIds() {
        return widgetIds;
    }

    public StorytellingLog getMessageLogger() {
        return messageLogger;
    }

    public boolean isDebug() {
        return debug;
    }
}
