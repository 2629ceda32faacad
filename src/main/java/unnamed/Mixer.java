package unnamed;

public final class Mixer {
    private Mixer() {
    }

    /** Checks that a table is given before its names are read. */
    public static void prepare(ProcessingContext context, MemberTable table) {
        Checks.checkNotNullParameter("table", table);
    }
}
