// The hosts' part, played out on the stand-ins in stubs/: what Minecraft, Forge, GregTech CEu and ProjectE
// do before and around GTToolMapper. Kept out of the mod's jar; run it with `mvn -q compile exec:java`.
package com.tallator.example;

import java.util.List;
import java.util.Map;

import com.gregtechceu.gtceu.api.GTCEuAPI;
import com.gregtechceu.gtceu.api.capability.recipe.FluidRecipeCapability;
import com.gregtechceu.gtceu.api.capability.recipe.ItemRecipeCapability;
import com.gregtechceu.gtceu.api.data.chemical.ChemicalHelper;
import com.gregtechceu.gtceu.api.data.chemical.material.Material;
import com.gregtechceu.gtceu.api.data.chemical.material.stack.MaterialStack;
import com.gregtechceu.gtceu.api.data.tag.TagPrefix;
import com.gregtechceu.gtceu.api.recipe.GTRecipe;
import com.gregtechceu.gtceu.api.recipe.GTRecipeType;
import com.gregtechceu.gtceu.api.recipe.content.Content;
import com.gregtechceu.gtceu.api.recipe.ingredient.FluidIngredient;
import com.gregtechceu.gtceu.api.recipe.ingredient.SizedIngredient;
import com.tallator.GTToolMapper;

import moze_intel.projecte.api.mapper.IEMCMapper;
import moze_intel.projecte.api.mapper.collector.IMappingCollector;
import moze_intel.projecte.api.nss.NormalizedSimpleStack;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ReloadableServerResources;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Fills the stub registries with a few items, fluids, materials and recipes, then runs
 * GTToolMapper once over them and prints each value and conversion its collector receives, one
 * line per call.
 */
public final class HostExample {
    private HostExample() {
    }

    /**
     * Everything the recipes mention is registered first, because the NSSItem and NSSFluid stubs
     * look each stack's id up in ForgeRegistries and throw IllegalArgumentException when there is
     * none, so registration has to come before addMappings.
     */
    public static void main(String[] args) {
        // Minecraft and Forge: items, fluids and recipe types.
        Item hammer = item("gtceu:iron_hammer", new Item(256, null));
        // The inner item call registers minecraft:bucket before the water bucket, so both carry
        // ids; the test builds its milk bucket the same way and expects such a slot to be left out
        // of the crafting conversion.
        Item waterBucket = item("minecraft:water_bucket", new Item(0, item("minecraft:bucket", new Item())));
        Item ironIngot = item("gtceu:iron_ingot", new Item());
        Item ironPlate = item("gtceu:iron_plate", new Item());
        Item ironDust = item("gtceu:iron_dust", new Item());
        Item ironOre = item("gtceu:iron_ore", new Item());
        Item circuit = item("gtceu:programmed_circuit", new Item());
        Item hematiteDust = item("gtceu:hematite_dust", new Item());
        Item cobblestone = item("minecraft:cobblestone", new Item());
        // The forge:crushed_ores tag is what makes the ore recipe below give this item a fixed
        // value instead of a conversion, as the test's identical recipe shows.
        Item crushedIron = item("gtceu:crushed_iron_ore", new Item()
                .bindTag(TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("forge", "crushed_ores"))));
        // Every registered fluid is seeded at 1000, as seedsEveryRegisteredFluidAt1000 checks, so
        // each of these four prints a value line of 1000.
        Fluid water = fluid("minecraft:water");
        Fluid lava = fluid("minecraft:lava");
        Fluid distilledWater = fluid("gtceu:distilled_water");
        Fluid steam = fluid("gtceu:steam");
        // Recipes below are filed under this same instance, which is also given an id in
        // ForgeRegistries.RECIPE_TYPES next to vanilla crafting.
        GTRecipeType chemicalReactor = new GTRecipeType();
        ForgeRegistries.RECIPE_TYPES.register(id("minecraft:crafting"), RecipeType.f_44107_);
        ForgeRegistries.RECIPE_TYPES.register(id("gtceu:chemical_reactor"), chemicalReactor);

        // GregTech CEu: an element and a compound, with items for some of their forms.
        Material iron = Material.element(56);
        // The stub weighs a compound as the sum of amount × mass: 2 × 56 + 3 × 16 = 160, and the
        // test expects hematite dust at 11520 = 160 × 72. The element of mass 16 is never
        // registered and has no items.
        Material hematite = Material.compound(new MaterialStack(iron, 2), new MaterialStack(Material.element(16), 3));
        GTCEuAPI.materialManager.register(iron);
        GTCEuAPI.materialManager.register(hematite);
        // ChemicalHelper.get returns ItemStack.EMPTY for any prefix and material pair not
        // registered here, so iron has items in only these four forms.
        ChemicalHelper.register(TagPrefix.ingot, iron, ironIngot);
        ChemicalHelper.register(TagPrefix.plate, iron, ironPlate);
        ChemicalHelper.register(TagPrefix.dust, iron, ironDust);
        ChemicalHelper.register(TagPrefix.ore, iron, ironOre);
        ChemicalHelper.register(TagPrefix.dust, hematite, hematiteDust);

        // The recipes the server loaded.
        RecipeManager recipes = new RecipeManager();
        // By the test's crafting rules the two ingot slots merge and the hammer and water-bucket
        // slots drop out, giving 1 gtceu:iron_plate <- {gtceu:iron_ingot=2}.
        recipes.add(RecipeType.f_44107_, new ShapelessRecipe(new ItemStack(ironPlate, 1),
                Ingredient.of(hammer), Ingredient.of(ironIngot), Ingredient.of(ironIngot), Ingredient.of(waterBucket)));
        // Expected to give four conversions, one per output for each fluid option: 1 hematite dust
        // and 500 steam, each from {iron_dust=2, water=1000} and from {iron_dust=2,
        // distilled_water=1000}; the programmed circuit is left out, as in the test's copper wire
        // recipe.
        recipes.add(chemicalReactor, new GTRecipe(
                Map.of(ItemRecipeCapability.CAP, List.of(
                                new Content(new SizedIngredient(Ingredient.of(ironDust), 2), 1),
                                new Content(Ingredient.of(circuit), 1)),
                        FluidRecipeCapability.CAP, List.of(new Content(
                                new FluidIngredient(new FluidStack(water, 1000), new FluidStack(distilledWater, 1000)), 1))),
                Map.of(ItemRecipeCapability.CAP, List.of(new Content(new ItemStack(hematiteDust, 1), 1)),
                        FluidRecipeCapability.CAP, List.of(new Content(new FluidStack(steam, 500), 1)))));
        // With no inputs each output is floored at 65536 divided by its count or amount, matching
        // the test's cobblestone ×4 at 16384: cobblestone ×1 gets 65536 and lava ×1000 gets 65
        // (65.536 rounded down), printed after lava's seed of 1000.
        recipes.add(chemicalReactor, new GTRecipe(Map.of(),
                Map.of(ItemRecipeCapability.CAP, List.of(new Content(new ItemStack(cobblestone, 1), 1)),
                        FluidRecipeCapability.CAP, List.of(new Content(new FluidStack(lava, 1000), 1)))));
        // Expected to print gtceu:crushed_iron_ore at 32768 and no conversion, matching the test's
        // value for the same recipe and consistent with 65536 divided by the count of 2.
        recipes.add(chemicalReactor, new GTRecipe(
                Map.of(ItemRecipeCapability.CAP, List.of(new Content(Ingredient.of(ironOre), 1))),
                Map.of(ItemRecipeCapability.CAP, List.of(new Content(new ItemStack(crushedIron, 2), 1)))));

        // ProjectE: create the mapper, then hand it a collector and the server's resources. GTToolMapper
        // reads no setting, so no config file is handed in.
        IEMCMapper<NormalizedSimpleStack, Long> mapper = new GTToolMapper();
        System.out.println(mapper.getName() + ": " + mapper.getDescription());
        // Each callback only prints; the NSS stubs print as namespace:path, so lines read like
        // value minecraft:water = 1000, and inputs print as a map.
        mapper.addMappings(new IMappingCollector<>() {
            @Override
            public void setValueBefore(NormalizedSimpleStack stack, Long value) {
                System.out.println("value " + stack + " = " + value);
            }

            @Override
            public void addConversion(int outputAmount, NormalizedSimpleStack output, Map<NormalizedSimpleStack, Integer> inputs) {
                System.out.println("conversion " + outputAmount + " " + output + " <- " + inputs);
            }
        }, null, new ReloadableServerResources(recipes), new RegistryAccess(), new ResourceManager());
    }

    /**
     * Splits on every colon and keeps the first two parts; an id without a colon throws
     * ArrayIndexOutOfBoundsException.
     */
    private static ResourceLocation id(String id) {
        String[] parts = id.split(":");
        return new ResourceLocation(parts[0], parts[1]);
    }

    /**
     * Returns the same item it registered so calls can nest, as the water bucket does with its
     * bucket.
     */
    private static Item item(String id, Item item) {
        ForgeRegistries.ITEMS.register(id(id), item);
        return item;
    }

    /**
     * Each call makes a new Fluid, so the returned instance is exactly the one the registry holds
     * under that id.
     */
    private static Fluid fluid(String id) {
        Fluid fluid = new Fluid();
        ForgeRegistries.FLUIDS.register(id(id), fluid);
        return fluid;
    }
}
