package unnamed;

/**
 * Which packages a rule leaves unflagged: DEFAULT system, updated system and trusted-installer ones;
 * INSTALLER_ONLY trusted-installer ones; SKIP_UPDATED_SYSTEM updated system and trusted-installer ones;
 * SKIP_STOCK_SYSTEM never-updated system and trusted-installer ones; NONE_EXEMPT none.
 */
public enum PolicyMode {
    DEFAULT,
    INSTALLER_ONLY,
    SKIP_UPDATED_SYSTEM,
    SKIP_STOCK_SYSTEM,
    NONE_EXEMPT
}
