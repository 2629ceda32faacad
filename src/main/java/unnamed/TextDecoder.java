/*
 * Non-instantiable subclass that only inherits StringDecoder's static decode.
 */
package unnamed;

public final class TextDecoder extends StringDecoder {
    private TextDecoder() {
    }
}
