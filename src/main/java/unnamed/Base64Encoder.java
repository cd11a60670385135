/*
 * Encodes a byte array as a standard Base64 string by delegating to the JAXB DatatypeConverter.
 */
package unnamed;

import javax.xml.bind.DatatypeConverter;

public class Base64Encoder extends Base64Support {
    @Override
    public final String encodeToString(byte[] bArr) {
        return DatatypeConverter.printBase64Binary(bArr);
    }
}
