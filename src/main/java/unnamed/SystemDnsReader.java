/*
 * Gathers DNS server addresses from property-style lines and adds each address only once, in the
 * order found.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;

public final class SystemDnsReader {
  /**
   * The check scans the list linearly, and null or empty addresses are ignored.
   */
  public static void addIfAbsent(ArrayList<String> result, String address) {
    if (!TextUtils.isEmpty(address)) {
      if (!result.contains(address)) {
        result.add(address);
      }
    }
  }

  // Collects DNS server addresses from property lines of the form "[key]: [value]".
  public static void loadDnsProperties(ArrayList<String> result, LineNumberReader reader) throws IOException {
    String line;
    String address;
    int n;
    final ArrayList<String> lines = new ArrayList<String>(100);
    while ((line = reader.readLine()) != null) {
      lines.add(line);
    }
    // Sorting the whole lines puts keys such as net.dns1 ahead of net.dns2.
    Collections.sort(lines);
    for (final String s : lines) {
      if ((n = s.indexOf("]: [")) < 0) continue;
      line = s.substring(1, n);
      if (((n += 4) > s.length() - 1)) {
        new StringBuilder("Malformed property detected: \"").append(s).append('"');
        continue;
      }
      address = s.substring(n, s.length() - 1);
      if (!TextUtils.isEmpty(address) && (line.endsWith(".dns") || line.endsWith(".dns1") || line.endsWith(".dns2")
          || line.endsWith(".dns3") || line.endsWith(".dns4"))) {
        // A host name is resolved here, and a lookup failure throws an IOException out of this
        // method.
        final InetAddress a = InetAddress.getByName(address);
        if (a != null) {
          // Uses the textual host address, so equal addresses written in different ways are caught
          // as duplicates.
          addIfAbsent(result, a.getHostAddress());
        }
      }
    }
  }
}
