// Stand-in for GregTech CEu's API: a kind of recipe content (items, fluids).
package com.gregtechceu.gtceu.api.capability.recipe;

public class RecipeCapability {
}
