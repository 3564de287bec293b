// Stand-in for the dynamic-config SDK's settings view (niko.dynamicconfig.api).
package niko.dynamicconfig.api;

public interface IDynamicConfigResult {
    String get(String key);

    String get(String key, String def);

    int getIntValue(String key, int def);

    boolean getBooleanValue(String key, boolean def);
}
