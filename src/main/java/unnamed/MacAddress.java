/*
 * Formats each byte as two uppercase hex digits joined by colons; for example, bytes 0x0A and 0x1B
 * give 0A:1B.
 */
package unnamed;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * The hardware address of an interface as colon-separated hex, or "" when it has none.
 */
public final class MacAddress {
    public static String hardwareAddress(NetworkInterface networkInterface) {
        try {
            byte[] address = networkInterface.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                // Colons go only between bytes, never at the end.
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (SocketException e) {
            return "";
        }
    }
}
