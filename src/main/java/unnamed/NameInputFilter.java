package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Token names take letters, digits, spaces and . - _ @ : only; other input is dropped and
 * reported to onInvalid.
 */
public final class NameInputFilter implements InputFilter {
    public final Runnable onInvalid;

    public NameInputFilter(Runnable onInvalid) {
        this.onInvalid = onInvalid;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // isLetterOrDigit accepts the letters and digits of any script, not only ASCII.
            if (!Character.isLetterOrDigit(c) && " .-_@:".indexOf(c) < 0) {
                onInvalid.run();
                // "" drops the whole inserted chunk, so one bad character in a paste rejects all
                // of it.
                return "";
            }
        }
        // null keeps the input as typed.
        return null;
    }
}
