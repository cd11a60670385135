package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import f0.android.Device;

/**
 * Stream and directory helpers.
 */
public final class FileUtils {
    /**
     * The whole stream as UTF-8 text; "" for no stream.
     */
    public static String readStream(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // The loop ends at end of stream (-1) and also on a read that returns 0 bytes.
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        in.close();
        return new String(out.toByteArray(), Device.utf8);
    }

    /**
     * The directory when it exists, or can be made, and is writable; otherwise null.
     */
    public static File checkDirectory(File dir) {
        // mkdirs is tried only when the path is not already a directory; a regular file at the
        // path fails both checks and gives null.
        if (dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
            return dir;
        }
        return null;
    }
}
