// Stand-in for GregTech CEu's API: the item kind of recipe content.
package com.gregtechceu.gtceu.api.capability.recipe;

public class ItemRecipeCapability extends RecipeCapability {
    public static final ItemRecipeCapability CAP = new ItemRecipeCapability();
}
