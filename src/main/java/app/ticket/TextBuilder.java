package app.ticket;

/**
 * Starts a message that callers append to.
 */
public final class TextBuilder {
    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }
}
