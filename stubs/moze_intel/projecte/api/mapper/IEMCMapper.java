// Stand-in for ProjectE's API: an EMC mapper, which adds values and conversions to ProjectE's collector.
package moze_intel.projecte.api.mapper;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import moze_intel.projecte.api.mapper.collector.IMappingCollector;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.ReloadableServerResources;
import net.minecraft.server.packs.resources.ResourceManager;

public interface IEMCMapper<T, V> {
    String getName();

    String getDescription();

    void addMappings(IMappingCollector<T, V> mapper, CommentedFileConfig config, ReloadableServerResources serverResources,
            RegistryAccess registryAccess, ResourceManager resourceManager);
}
