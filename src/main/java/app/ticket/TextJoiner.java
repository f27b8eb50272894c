package app.ticket;

/**
 * Joins a text and a number, e.g. "0" and 5 give "05".
 */
public final class TextJoiner {
    public static String join(String text, int number) {
        return text + number;
    }
}
