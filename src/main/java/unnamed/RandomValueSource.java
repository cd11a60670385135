/*
 * Implements the generator's int methods by delegating to the Random that subclasses supply
 * through getRandom.
 */
package unnamed;

import java.util.Random;

public abstract class RandomValueSource extends RandomGenerator {
    @Override
    public final int nextBits(int bits) {
        int value = getRandom().nextInt();
        int shifted;

        // the mask is all ones for bits > 0 and zero for bits == 0
        shifted = value >>> (32 - bits);

        // With bits 8 the shift is 24, giving 0 to 255. With bits 0 the shift is 32, which Java
        // treats as 0, so this mask is what forces the result to 0.
        int sign = -bits >> 31;
        return shifted & sign;
    }

    @Override
    public final int nextIntBelow(int bound) {
        return getRandom().nextInt(bound);
    }

    @Override
    public final int nextInt() {
        return getRandom().nextInt();
    }

    public abstract Random getRandom();
}
