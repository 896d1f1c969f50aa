// Stand-in for GregTech CEu's API: the fluids that may fill one fluid input.
package com.gregtechceu.gtceu.api.recipe.ingredient;

import net.minecraftforge.fluids.FluidStack;

public class FluidIngredient {
    private final FluidStack[] stacks;

    public FluidIngredient(FluidStack... stacks) {
        this.stacks = stacks;
    }

    public FluidStack[] getStacks() {
        return stacks;
    }
}
