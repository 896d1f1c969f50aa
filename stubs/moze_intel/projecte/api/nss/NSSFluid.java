// Stand-in for ProjectE's API: a fluid, known by its registry id.
package moze_intel.projecte.api.nss;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.registries.ForgeRegistries;

public record NSSFluid(ResourceLocation id) implements NormalizedSimpleStack {
    /**
     * Drops the stack's NBT, which ProjectE's NSSFluid keeps.
     */
    public static NSSFluid createFluid(FluidStack stack) {
        ResourceLocation id = ForgeRegistries.FLUIDS.getKey(stack.getFluid());
        if (id == null) throw new IllegalArgumentException("Fluid has no registry id");
        return new NSSFluid(id);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
