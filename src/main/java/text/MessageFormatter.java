package text;

/**
 * Ends a message with the picked hour and its AM/PM label, spaced as the hour label shows them.
 */
public final class MessageFormatter {
    public static String format(StringBuilder message, String hour, String period) {
        return message.append(hour).append("   ").append(period).toString();
    }
}
