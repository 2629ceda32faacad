package unnamed;

public final class ReflectionSupport {
    public static final LambdaRenderer factory = new LambdaRenderer();

    private ReflectionSupport() {
    }
}
