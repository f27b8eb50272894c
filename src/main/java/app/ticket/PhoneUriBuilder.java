package app.ticket;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * Builds a dial address, e.g. create("tel:").append("01012345678"), and checks an input field.
 */
public final class PhoneUriBuilder {
    public static StringBuilder create(String scheme) {
        return new StringBuilder(scheme);
    }

    public static boolean isEmpty(EditText input) {
        return TextUtils.isEmpty(input.getText());
    }
}
