/*
 * Holder of the app's package name, API client, identifier and version name, all final fields set
 * once by the constructor.
 */
package unnamed;

public final class AppInfo {
    public final String packageName;
    public final ApiClient client;
    public final String identifier;
    public final String versionName;

    public AppInfo(String packageName, ApiClient client, String identifier, String versionName) {
        this.packageName = packageName;
        this.client = client;
        this.identifier = identifier;
        this.versionName = versionName;
    }
}
