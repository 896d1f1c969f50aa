// Stand-in for GregTech CEu's API: an amount of a material.
package com.gregtechceu.gtceu.api.data.chemical.material.stack;

import com.gregtechceu.gtceu.api.data.chemical.material.Material;

public record MaterialStack(Material material, long amount) {
}
