/*
 * Serializes an InetSocketAddress as a single JSON string of the form host:port, either plain or
 * wrapped in type information. Both serialize paths go through writeAddress, so typed and untyped
 * output carry the same text.
 */
package unnamed;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class InetSocketAddressSerializer extends TypedStringSerializer<InetSocketAddress>
{
    public InetSocketAddressSerializer() {
        super(InetSocketAddress.class);
    }

    public static void writeAddress(InetSocketAddress value, JsonGenerator g) {
        InetAddress address = value.getAddress();
        // An unresolved address has no InetAddress, so its host name is used; otherwise
        // InetAddress.toString gives text such as name/literal or /literal.
        String str = (address == null) ? value.getHostName() : address.toString().trim();
        int ix = str.indexOf('/');
        if (ix >= 0) {
            if (ix == 0) {
                if (address instanceof Inet6Address) {
                    str = '[' + str.substring(1) + ']';
                } else {
                    str = str.substring(1);
                }
            } else {
                str = str.substring(0, ix);
            }
        }
        int port = value.getPort();
        // The port follows a colon, so '[::1]' with port 8080 is written as '[::1]:8080'.
        str = Strings.builder(str, ":").append(port).toString();
        g.writeString(str);
    }

    @Override
    public final void serializeWithType(InetSocketAddress value, JsonGenerator g, SerializerProvider provider, TypeSerializer typeSer) {
        WritableTypeId typeIdDef = typeSer.typeId(value, JsonToken.VALUE_STRING);
        // Records InetSocketAddress as the value type that the type id is written for.
        typeIdDef.forValueType = InetSocketAddress.class;
        WritableTypeId typeId = typeSer.writeTypePrefix(g, typeIdDef);
        writeAddress(value, g);
        typeSer.writeTypeSuffix(g, typeId);
    }

    @Override
    public final void serialize(InetSocketAddress value, JsonGenerator g, SerializerProvider provider) {
        writeAddress(value, g);
    }
}
