// Stand-in for GregTech CEu's API: a material, either an element of its own mass or a compound of others.
package com.gregtechceu.gtceu.api.data.chemical.material;

import java.util.List;

import com.gregtechceu.gtceu.api.data.chemical.material.stack.MaterialStack;

public class Material {
    private final boolean element;
    private final long elementMass;
    private final List<MaterialStack> components;

    private Material(boolean element, long elementMass, List<MaterialStack> components) {
        this.element = element;
        this.elementMass = elementMass;
        this.components = components;
    }

    public static Material element(long mass) {
        return new Material(true, mass, List.of());
    }

    public static Material compound(MaterialStack... components) {
        return new Material(false, 0, List.of(components));
    }

    public boolean isElement() {
        return element;
    }

    public long getMass() {
        if (element) return elementMass;
        // Compounds sum amount times mass here, undivided; GregTech CEu averages by total amount.
        return components.stream().mapToLong(c -> c.amount() * c.material().getMass()).sum();
    }

    public List<MaterialStack> getMaterialComponents() {
        return components;
    }
}
