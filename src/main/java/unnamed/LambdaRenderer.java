package unnamed;

/**
 * Renders a function reference as the type of function that it is.
 */
public final class LambdaRenderer {
    public static String render(HasArity function) {
        return "Function" + function.getArity();
    }
}
