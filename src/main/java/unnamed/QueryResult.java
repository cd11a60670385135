package unnamed;

import android.database.MatrixCursor;

/**
 * What a content provider query answers: the rows, whether they may be read without the PIN,
 * or an error row.
 */
public final class QueryResult {
    public MatrixCursor cursor;
    public boolean complete;

    /**
     * Replaces the rows with one row of the result code and its message.
     */
    public final void setError(int code, String message) {
        // The error row has only the result and error_message columns. It replaces whatever rows
        // and columns there were.
        cursor = new MatrixCursor(new String[] { "result", "error_message" });
        cursor.addRow(new Object[] { code, message });
        // An error always clears complete.
        complete = false;
    }
}
