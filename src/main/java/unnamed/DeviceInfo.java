/*
 * Fixed snapshot of the device's maker, model and Android SDK level.
 */
package unnamed;

public final class DeviceInfo {
    public final String manufacturer;
    public final String model;
    public final int sdk;

    public DeviceInfo(String manufacturer, String model, int sdk) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.sdk = sdk;
    }
}
