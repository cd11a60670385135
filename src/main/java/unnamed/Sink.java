/*
 * Byte destination that takes a count of bytes from a buffer, can flush and close, and exposes a
 * timeout.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable {
    void write(Buffer source, long byteCount);
    @Override
    void flush() throws IOException;
    @Override
    void close();
    Timeout timeout();
}
