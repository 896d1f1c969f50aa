// Stand-in for GregTech CEu's API: the fluid kind of recipe content.
package com.gregtechceu.gtceu.api.capability.recipe;

public class FluidRecipeCapability extends RecipeCapability {
    public static final FluidRecipeCapability CAP = new FluidRecipeCapability();
}
