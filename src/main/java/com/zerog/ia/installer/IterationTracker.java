package com.zerog.ia.installer;

/**
 * Watches a part of the text SimplePatternMatcher.toDisplayString builds: obtain() marks where
 * the part starts, begin() where its body starts after a heading or separator; end() takes the
 * part back out when its body added nothing, and hasRepeated() tells whether the part added text.
 */
class IterationTracker {
    private final int start;
    private int body;

    private IterationTracker(int start) {
        this.start = start;
        this.body = start;
    }

    static IterationTracker obtain() {
        // The buffer length at creation, e.g. 10, is where the part will be cut back to.
        return new IterationTracker(SimplePatternMatcher.getBuffer().length());
    }

    void begin() {
        body = SimplePatternMatcher.getBuffer().length();
    }

    void end() {
        StringBuffer buffer = SimplePatternMatcher.getBuffer();
        // The heading is also removed when the body added nothing. For example, start 10, heading
        // to 15, body 15, still 15 cuts back to 10.
        if (buffer.length() == body) {
            buffer.setLength(start);
        }
    }

    boolean hasRepeated() {
        // A heading alone already counts as added text until end() removes it.
        return SimplePatternMatcher.getBuffer().length() > start;
    }
}
