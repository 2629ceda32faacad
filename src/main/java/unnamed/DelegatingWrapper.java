package unnamed;

public final class DelegatingWrapper extends Delegate implements Cloneable2 {

    @Override
    public final Scope getScope() {
        return this.scope;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    /**
     * Constructs a scope context from the provided scope
     */
    public DelegatingWrapper(Scope anScope) {
        super(anScope);
    }
}
