/*
 * Holds zero, one or many elements in one Object field and compares instances by that holder.
 */
package unnamed;

import java.util.ArrayList;

public final class InlineList {
    public final Object holder;

    private InlineList(Object obj) {
        this.holder = obj;
    }

    // Holds no element as null, one element directly and more as an ArrayList.
    public static final Object append(Object obj, Object obj2) {
        // Callers must keep the returned object: the empty and single-element cases return a new
        // holder, and only the list case changes the argument in place.
        if (obj == null) {
            return obj2;
        }
        if (obj instanceof ArrayList) {
            ((ArrayList) obj).add(obj2);
            return obj;
        }
        ArrayList arrayList = new ArrayList(4);
        arrayList.add(obj);
        arrayList.add(obj2);
        return arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal when both holders are equal by EqualityUtil; an empty holder hashes to 0 below.
        return (obj instanceof InlineList) && EqualityUtil.areEqual(this.holder, ((InlineList) obj).holder);
    }

    @Override
    public final int hashCode() {
        Object obj = this.holder;
        if (obj == null) {
            return 0;
        }
        return obj.hashCode();
    }

    @Override
    public final String toString() {
        return "InlineList(holder=" + this.holder + ")";
    }
}
