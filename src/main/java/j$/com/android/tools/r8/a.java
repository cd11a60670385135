/*
 * Converts between the j$.util optional types and java.util Optional, OptionalDouble, OptionalLong
 * and OptionalInt in both directions. It also holds long arithmetic helpers (overflow-checked add,
 * floor division, floor modulus, compare), a "key=value" string builder and a compare-and-set
 * helper. Its instance methods act as an empty spliterator that has no elements and cannot be
 * split. Each conversion returns null for a null source and maps an empty source to the target
 * type's empty value.
 */
package j$.com.android.tools.r8;

import j$.util.Spliterator;
import j$.util.concurrent.l;
import j$.util.d;
import j$.util.e;
import j$.util.f;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.OptionalLong;

import sun.misc.Unsafe;

public abstract class a {
    /**
     * Presence is judged by field a being non-null, and the held value is wrapped with
     * Optional.of.
     */
    public static Optional g(j$.util.Optional source) {
        if (source == null) return null;
        if (source.a != null) {
            Object value = source.a;
            if (value == null) {
                throw new NoSuchElementException("No value present");
            }
            return Optional.of(value);
        } else {
            return Optional.empty();
        }
    }
    /**
     * An empty Optional maps to the shared empty instance in field b rather than a new wrapper.
     */
    public static j$.util.Optional c(Optional source) {
        if (source == null) return null;
        if (source.isPresent()) {
            return new j$.util.Optional<>(source.get());
        } else {
            return j$.util.Optional.b;
        }
    }
    /**
     * Field a is the presence flag and field b the held double; the long and int variants below
     * follow the same layout.
     */
    public static OptionalDouble h(d source) {
        if (source == null) return null;
        if (source.a) {
            if (!source.a) {
                throw new NoSuchElementException("No value present");
            }
            return OptionalDouble.of(source.b);
        } else {
            return OptionalDouble.empty();
        }
    }
    public static d d(OptionalDouble source) {
        if (source == null) return null;
        if (source.isPresent()) {
            return new d(source.getAsDouble());
        } else {
            return d.c;
        }
    }
    public static OptionalLong j(f source) {
        if (source == null) return null;
        if (source.a) {
            if (!source.a) {
                throw new NoSuchElementException("No value present");
            }
            return OptionalLong.of(source.b);
        } else {
            return OptionalLong.empty();
        }
    }
    public static f f(OptionalLong source) {
        if (source == null) return null;
        if (source.isPresent()) {
            return new f(source.getAsLong());
        } else {
            return f.c;
        }
    }
    public static OptionalInt i(e source) {
        if (source == null) return null;
        if (source.a) {
            if (!source.a) {
                throw new NoSuchElementException("No value present");
            }
            return OptionalInt.of(source.b);
        } else {
            return OptionalInt.empty();
        }
    }
    public static e e(OptionalInt source) {
        if (source == null) return null;
        if (source.isPresent()) {
            return new e(source.getAsInt());
        } else {
            return e.c;
        }
    }

    /**
     * Fills one char array of length leftLen + rightLen + 1; a null argument, or a toString that
     * returns null, prints as "null". Example: n("k", 5) gives "k=5" from a 3-char array.
     */
    public static String n(Object left, Object right) {
        String leftString = left == null ? "null" : left.toString();
        leftString = leftString == null ? "null" : leftString;
        int leftLen = leftString.length();
        String rightString = right == null ? "null" : right.toString();
        rightString = rightString == null ? "null" : rightString;
        int rightLen = rightString.length();
        char[] chars = new char[leftLen + rightLen + 1];
        leftString.getChars(0, leftLen, chars, 0);
        chars[leftLen] = '=';
        rightString.getChars(0, rightLen, chars, leftLen + 1);
        return new String(chars);
    }

    /**
     * Returning null reports that this spliterator cannot be split.
     */
    public Spliterator trySplit() {
        return null;
    }
    /**
     * The action must be non-null even though no element is ever passed to it.
     */
    public boolean tryAdvance(Object action) {
        Objects.requireNonNull(action);
        return false;
    }
    /**
     * Throws instead of wrapping: with x = Long.MAX_VALUE and y = 1, r is negative while both
     * inputs are positive, so the sign test fails and an ArithmeticException is thrown.
     */
    public static long a(long x, long y) {
        long r = x + y;
        // Overflow iff both arguments have the opposite sign of the result
        if (((x ^ r) & (y ^ r)) < 0) {
            throw new ArithmeticException("long overflow");
        }
        return r;
    }
    public void forEachRemaining(Object action) {
        Objects.requireNonNull(action);
    }
    public long estimateSize() {
        return 0;
    }
    public int characteristics() {
        // SIZED | SUBSIZED
        return 16448;
    }
    /**
     * Floor division, since Java's / truncates toward zero. Example: k(-7, 2) first gives -3; the
     * signs differ and -3 * 2 != -7, so r becomes -4. A zero y throws ArithmeticException from the
     * division.
     */
    public static long k(long x, long y) { long r = x / y; // if the signs are different and modulo not zero, round down
        if ((x ^ y) < 0 && (r * y != x)) {
            r--;
        }
        return r; }
    /**
     * Floor modulus built on k, so the result takes the sign of y: l(-7, 2) = -7 - (-4 * 2) = 1.
     */
    public static long l(long x, long y) { long r = x - k(x, y) * y;
        return r; }
    /**
     * Returns -1, 0 or 1 depending on whether x is less than, equal to or greater than y.
     */
    public static int b(long x, long y) {
        if (x < y) return -1;
        if (x == y) return 0;
        else return 1;
    }
    /**
     * Stores value at the offset only while the field is null: it returns true when this call's
     * swap succeeds, false once a non-null value is seen, and retries if a failed swap is followed
     * by a null read.
     */
    public static boolean m(Unsafe unsafe, Object target, long offset, l value) {
        while (true) {
            if (unsafe.compareAndSwapObject(target, offset, null, value)) return true;
            if (unsafe.getObject(target, offset) != null) return false;
        }
    }
}
