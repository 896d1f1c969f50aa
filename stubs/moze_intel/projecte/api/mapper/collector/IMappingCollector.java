// Stand-in for ProjectE's API: the collector ProjectE hands to each mapper.
package moze_intel.projecte.api.mapper.collector;

import java.util.Map;

public interface IMappingCollector<T, V> {
    /** Fixes the value of a stack before conversions are worked out. */
    void setValueBefore(T stack, V value);

    /** Says that the given inputs, with their amounts, make outputAmount of output. */
    void addConversion(int outputAmount, T output, Map<T, Integer> inputs);
}
