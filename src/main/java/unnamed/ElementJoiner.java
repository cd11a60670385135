/*
 * Fold step that appends an element's text to an accumulated string with ", " between items, e.g.
 * "" and x gives x, then "x" and y gives "x, y".
 */
package unnamed;

public final class ElementJoiner extends Lambda implements BinaryFunction {
    public static final ElementJoiner INSTANCE;

    static {
        INSTANCE = new ElementJoiner();
    }

    public ElementJoiner() {
        super(2);
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        String acc = (String) o;
        Element element = (Element) o1;
        Intrinsics.checkNotNullParameter(acc, "acc");
        Intrinsics.checkNotNullParameter(element, "element");
        return acc.length() == 0 ? element.toString() : acc + ", " + element;
    }
}
