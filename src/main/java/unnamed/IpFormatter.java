package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Addresses as report text.
 */
public final class IpFormatter {
    public static String format(InetAddress address) {
        return address == null ? "" : address.getHostAddress();
    }

    /**
     * DHCP and Wi-Fi give IPv4 addresses as ints with the first byte lowest.
     */
    public static InetAddress toInetAddress(int address) {
        // Byte 0 of the int becomes the first octet, e.g. 0x0100A8C0 gives 192.168.0.1.
        byte[] bytes = { (byte) address, (byte) (address >> 8), (byte) (address >> 16), (byte) (address >> 24) };
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            // getByAddress fails only on a bad array length, and this array always has four bytes.
            return null;
        }
    }
}
