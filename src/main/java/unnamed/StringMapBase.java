package unnamed;

import java.util.LinkedHashMap;

/**
 * Text per key, in the order the keys were put.
 */
public class StringMapBase extends LinkedHashMap<String, String> {
}
