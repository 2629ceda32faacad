/*
 * Represents a method reference bound to one receiver as a plain value. Equality and hashing
 * combine the receiver with the fixed topLevel and flags fields, so two instances bound to equal
 * receivers act as the same map key. getArity is fixed, and the string form is built by
 * LambdaRenderer.
 */
package unnamed;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Reference to the set method of an AtomicReference, bound to a receiver.
 */
public final class ArityFunction implements HasArity, Serializable {
    public final Object receiver;
    public final boolean topLevel;
    public final int flags;

    public ArityFunction(Object receiver) {
        this.receiver = receiver;
        topLevel = false;
        flags = 2;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof ArityFunction) {
            ArityFunction function = (ArityFunction) other;
            if (topLevel == function.topLevel && this.flags == function.flags && Checks.areEqual(receiver, function.receiver)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int getArity() {
        return 2;
    }

    @Override
    public final int hashCode() {
        Object receiver = this.receiver;
        // A null receiver contributes 0. Each later term is folded in by multiplying by 31, and
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        int hash = (receiver != null ? receiver.hashCode() : 0) * 31;
        // 113762 is "set".hashCode()
        return (((((AtomicReference.class.hashCode() + hash) * 31 + 113762) * 31 - 869290769) * 31 + (topLevel ? 1231 : 1237))
                * 31 + 2) * 31 + flags;
    }

    @Override
    public final String toString() {
        return LambdaRenderer.render(this);
    }

}
