/*
 * Holds the one shared PepperSource; the class itself cannot be instantiated.
 */
package unnamed;

public final class Pepper {
    public static final PepperSource SOURCE = new PepperSource();

    private Pepper() {
    }
}
