// Stand-in for the dynamic-config SDK's experiments view (niko.dynamicconfig.api).
package niko.dynamicconfig.api;

import java.util.Map;

public interface IExperimentResult {
    Map<String, String> getMap();

    String getExperimentMapString();
}
