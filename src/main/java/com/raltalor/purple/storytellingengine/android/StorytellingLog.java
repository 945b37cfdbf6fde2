/*
 * Collects LogMessage objects in memory and also sends each one to the SLF4J logger at debug
 * level. A message is made with LogMessage.builder(tag), optionally given a level and a formatted
 * text, then built and passed to log. getLogMessages later returns a snapshot in arrival order.
 * The list is the only shared state, and every access to it holds the instance's lock, so one
 * thread can log while another reads.
 */
package com.raltalor.purple.storytellingengine.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Messages about a story that the engine collects while it reads and shows it, such as widgets
 * without an id. Test builds show them to the story's makers.
 */
public class StorytellingLog {

    /**
     * Shared by all instances; this debug output is separate from the in-memory list.
     */
    private static final Logger logger = LoggerFactory.getLogger(StorytellingLog.class);

    /**
     * One message, tagged with the part of the engine that wrote it.
     */
    public static final class LogMessage {

        public enum LogLevel {
            DEBUG,
            INFO,
            WARN,
            ERROR
        }

        /**
         * Builds a message; the level defaults to INFO.
         */
        public static final class Builder {
            private final String tag;
            private LogLevel level = LogLevel.INFO;
            /**
             * Stays null when message() is never called, and toString then prints the word null.
             */
            private String message;

            private Builder(String tag) {
                this.tag = tag;
            }

            public Builder level(LogLevel level) {
                this.level = level;
                return this;
            }

            /**
             * The text is formatted like String.format, in the root locale.
             */
            public Builder message(String format, Object... args) {
                // The root locale keeps numbers in one form on every device; for example %.1f of
                // 1.5 gives 1.5, never 1,5. A format that does not match its arguments throws
                // here, when message() is called, not later in log.
                this.message = String.format(Locale.ROOT, format, args);
                return this;
            }

            public LogMessage build() {
                return new LogMessage(tag, level, message);
            }
        }

        private final String tag;
        private final LogLevel level;
        private final String message;

        private LogMessage(String tag, LogLevel level, String message) {
            this.tag = tag;
            this.level = level;
            this.message = message;
        }

        public static Builder builder(String tag) {
            return new Builder(tag);
        }

        public String getTag() {
            return tag;
        }

        public LogLevel getLevel() {
            return level;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return level + " " + tag + ": " + message;
        }
    }

    private final List<LogMessage> logMessages = new ArrayList<>();

    public synchronized void log(LogMessage message) {
        // The {} placeholder makes SLF4J call toString only when debug output is enabled.
        logger.debug("{}", message);
        logMessages.add(message);
    }

    /**
     * A copy of the messages so far, oldest first.
     */
    public synchronized List<LogMessage> getLogMessages() {
        // The copy lets callers iterate without holding the lock while more messages arrive.
        return new ArrayList<>(logMessages);
    }
}
