// Stand-in for GregTech CEu's API: one input or output of a recipe, with the chance it is used.
package com.gregtechceu.gtceu.api.recipe.content;

public class Content {
    private final Object content;
    public float chance;

    public Content(Object content, float chance) {
        this.content = content;
        this.chance = chance;
    }

    public Object getContent() {
        return content;
    }
}
