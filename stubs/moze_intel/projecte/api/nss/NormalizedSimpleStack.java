// Stand-in for ProjectE's API: a stack as ProjectE values it, whatever its count.
package moze_intel.projecte.api.nss;

public interface NormalizedSimpleStack {
}
