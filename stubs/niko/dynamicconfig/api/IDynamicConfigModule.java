// Stand-in for the dynamic-config SDK's service interface (niko.dynamicconfig.api): server-given
// settings and A/B experiments.
package niko.dynamicconfig.api;

public interface IDynamicConfigModule {
    IDynamicConfigResult getConfig();

    IExperimentResult getExperiment();

    int getInt(String key, int def);

    long getLong(String key, long def);
}
