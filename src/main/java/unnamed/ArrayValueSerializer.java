/*
 * Base serializer for array-like values that writes their contents either inside array markers or,
 * when single-element unwrapping applies, bare. Whether to unwrap comes from a per-property format
 * setting that a(...) reads, and it makes a reconfigured copy through withUnwrapSingle when that
 * setting differs. A null setting defers to the provider's configuration at write time. Subclasses
 * supply writeContents and the copy factory.
 */
package unnamed;

import java.util.Objects;

public abstract class ArrayValueSerializer extends wc implements ed {

    public ArrayValueSerializer(Class<Object> t) {
        super(t);
        // A null unwrapSingle means the provider's feature setting decides.
        unwrapSingle = null;
        property = null;
    }

    @Deprecated
    public ArrayValueSerializer(Class<Object> t, r5 tsp) {
        super(t);
        unwrapSingle = null;
        property = tsp;
    }

    public ArrayValueSerializer(ArrayValueSerializer src) {
        // The copy keeps both the property and the unwrap setting.
        super(src.b_3, false);
        unwrapSingle = src.unwrapSingle;
        property = src.property;
    }

    public ArrayValueSerializer(ArrayValueSerializer src, r5 property, Boolean unwrapSingle) {
        super(src.b_3, false);
        this.unwrapSingle = unwrapSingle;
        this.property = property;
    }

    @Deprecated
    public ArrayValueSerializer(ArrayValueSerializer src, r5 property) {
        super(src.b_3, false);
        unwrapSingle = src.unwrapSingle;
        this.property = property;
    }

    @Override
    public mv a(jd0 provider, r5 property) {
        mv ser = this;
        if (property != null) {
            // Without a property there is no per-property format, so this serializer is returned
            // as it is.
            kt format = kf0.n(provider, property, b_3);
            if (format != null) {
                Boolean unwrapSingle = format.b(gt.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED);
                // Objects.equals treats two nulls as equal, so null against null keeps this
                // instance, while TRUE against null makes a copy.
                if (!Objects.equals(unwrapSingle, this.unwrapSingle)) {
                    ser = this.withUnwrapSingle(property, unwrapSingle);
                }
            }
        }
        return ser;
    }

    public abstract mv withUnwrapSingle(r5 property, Boolean unwrapSingle);

    @Override
    public void g(Object value, ot gen, jd0 provider) {
        // Contents are written bare only when unwrapping is on and s(value) also holds; otherwise
        // they are framed by gen.a0 and gen.H.
        if (!unwrapsSingleElement(provider) || !s(value)) {
            gen.a0(value);
            writeContents(value, gen, provider);
            gen.H();
        } else {
            writeContents(value, gen, provider);
        }
    }

    @Override
    public final void h(Object value, ot g, jd0 provider, hk0 typeSer)
    {
        // The typed path never unwraps: the type serializer always writes the framing prefix
        // before the contents and the suffix after them.
        wm0 typeIdDef = typeSer.e(g, typeSer.d(value, uv.START_ARRAY));
        g.l(value);
        writeContents(value, g, provider);
        typeSer.f(g, typeIdDef);
    }

    // Without a per-property setting, the provider's configuration decides
    public final boolean unwrapsSingleElement(jd0 provider)
    {
        Boolean unwrapSingle = this.unwrapSingle;
        if (unwrapSingle == null) {
            unwrapSingle = provider.b.s(ed0.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED);
        }
        // The Boolean is unboxed here, so the value returned is the field's setting or else the
        // provider's feature flag.
        return unwrapSingle;
    }

    public abstract void writeContents(Object value, ot gen, jd0 provider);

    public final r5 property;

    public final Boolean unwrapSingle;
}
