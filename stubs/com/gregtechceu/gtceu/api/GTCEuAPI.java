// Stand-in for GregTech CEu's API: GTCEuAPI holds the registry of materials.
package com.gregtechceu.gtceu.api;

import java.util.ArrayList;
import java.util.List;

import com.gregtechceu.gtceu.api.data.chemical.material.Material;

public final class GTCEuAPI {
    public static final MaterialManager materialManager = new MaterialManager();

    private GTCEuAPI() {
    }

    public static final class MaterialManager {
        private final List<Material> materials = new ArrayList<>();

        public void register(Material material) {
            materials.add(material);
        }

        public List<Material> getRegisteredMaterials() {
            return materials;
        }
    }
}
