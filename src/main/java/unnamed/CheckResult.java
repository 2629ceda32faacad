package unnamed;

/**
 * The three verdicts of a check, each true where that part found nothing.
 */
public record CheckResult(boolean first, boolean second, boolean third) {
}
