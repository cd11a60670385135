/*
 * A shared one-argument callback that narrows a context Element to a Dispatcher, returning null
 * for any other element; Dispatcher.Key passes INSTANCE to its base key.
 */
package unnamed;

public final  class CastToDispatcher extends LambdaBase implements Callback1 {
    public static final CastToDispatcher INSTANCE = new CastToDispatcher();

    public CastToDispatcher() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        Element it = (Element) o;
        return it instanceof Dispatcher ? (Dispatcher)it : null;
    }
}
