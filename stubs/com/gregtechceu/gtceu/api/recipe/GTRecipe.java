// Stand-in for GregTech CEu's API: a machine recipe's inputs and outputs, by kind of content.
package com.gregtechceu.gtceu.api.recipe;

import java.util.List;
import java.util.Map;

import com.gregtechceu.gtceu.api.capability.recipe.RecipeCapability;
import com.gregtechceu.gtceu.api.recipe.content.Content;

public class GTRecipe {
    private final Map<RecipeCapability, List<Content>> inputs;
    private final Map<RecipeCapability, List<Content>> outputs;

    public GTRecipe(Map<RecipeCapability, List<Content>> inputs, Map<RecipeCapability, List<Content>> outputs) {
        this.inputs = inputs;
        this.outputs = outputs;
    }

    public List<Content> getInputContents(RecipeCapability capability) {
        return inputs.getOrDefault(capability, List.of());
    }

    public List<Content> getOutputContents(RecipeCapability capability) {
        return outputs.getOrDefault(capability, List.of());
    }
}
