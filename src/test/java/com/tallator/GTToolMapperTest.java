/*
 * Builds one small world in a @BeforeAll, runs GTToolMapper over it a single time and keeps what
 * the collector receives in two static collections, which every @Test only reads. The values map
 * keys each stack by its namespace:path text and keeps every value set for it in call order, so a
 * fluid seeded at 1000 and later floored shows both numbers. Conversions are likewise kept in call
 * order, and the tests compare whole lists, so the order the mapper reports them in is part of
 * what is checked. Each recipe in the setup exercises one rule that a named test then asserts,
 * with the expected numbers traced there.
 */
package com.tallator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

import moze_intel.projecte.api.mapper.EMCMapper;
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
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Registers one small world on the stand-ins, runs the mapper over it once, and checks what it collected. */
class GTToolMapperTest {
    /**
     * Turns each collector call into plain strings and counts, so record equality lets
     * assertEquals compare whole conversions, input maps included.
     */
    record Conversion(int amount, String output, Map<String, Integer> inputs) {
    }

    /**
     * A list per key, because the mapper may set a value for the same stack more than once; lava
     * gets 1000 and then 65.
     */
    static final Map<String, List<Long>> values = new HashMap<>();
    static final List<Conversion> conversions = new ArrayList<>();

    @BeforeAll
    static void mapOneWorld() {
        Fluid water = fluid("minecraft:water");
        Fluid distilled = fluid("gtceu:distilled_water");
        Fluid lava = fluid("minecraft:lava");
        Fluid oxygen = fluid("gtceu:oxygen");
        RecipeManager recipes = new RecipeManager();
        GTRecipeType machine = new GTRecipeType();
        ForgeRegistries.RECIPE_TYPES.register(id("gtceu:test_machine"), machine);

        // The same planks slot is used three times, so the expected conversion is 4 sticks from a
        // single oak_planks entry of 3.
        Ingredient planks = slot("minecraft:oak_planks");
        recipes.add(RecipeType.f_44107_, new ShapelessRecipe(new ItemStack(item("minecraft:stick"), 4), planks, planks, planks));
        // An empty slot, a hammer, a milk bucket built with a bucket, and a slot accepting
        // othermod:ruby or gtceu:ruby; the test expects only gtceu:ruby ×1, so the mapper must
        // both drop slots and pick gtceu's option over the other.
        recipes.add(RecipeType.f_44107_, new ShapelessRecipe(new ItemStack(item("gtceu:ruby_block"), 1),
                Ingredient.EMPTY, Ingredient.of(item("gtceu:hammer", new Item(64, null))),
                Ingredient.of(item("minecraft:milk_bucket", new Item(0, item("minecraft:bucket")))),
                Ingredient.of(item("othermod:ruby"), item("gtceu:ruby"))));

        Ingredient ironDust = slot("gtceu:iron_dust");
        // The sized ingredient makes iron dust count 2, and the fluid input offers water or
        // distilled water, so each output is expected twice, once per fluid option, water first.
        recipes.add(machine, new GTRecipe(
                Map.of(ItemRecipeCapability.CAP, List.of(content(new SizedIngredient(ironDust, 2))),
                        FluidRecipeCapability.CAP, List.of(content(new FluidIngredient(
                                new FluidStack(water, 100), new FluidStack(distilled, 100))))),
                Map.of(ItemRecipeCapability.CAP, List.of(content(new ItemStack(item("gtceu:iron_plate"), 1))),
                        FluidRecipeCapability.CAP, List.of(content(new FluidStack(fluid("gtceu:steam"), 500))))));
        // With no inputs, outputs are floored at 65536 divided by count or amount: cobblestone ×4
        // gets 16384 and lava ×1000 gets 65 (65.536 rounded down), after its seed of 1000.
        recipes.add(machine, new GTRecipe(Map.of(),
                Map.of(ItemRecipeCapability.CAP, List.of(content(new ItemStack(item("minecraft:cobblestone"), 4))),
                        FluidRecipeCapability.CAP, List.of(content(new FluidStack(lava, 1000))))));
        // Of these inputs only copper dust should survive: the programmed circuit is left out,
        // gold dust has chance 0.001 and oxygen chance 0.
        recipes.add(machine, new GTRecipe(
                Map.of(ItemRecipeCapability.CAP, List.of(content(slot("gtceu:copper_dust")),
                                content(slot("gtceu:programmed_circuit")), new Content(slot("gtceu:gold_dust"), 0.001f)),
                        FluidRecipeCapability.CAP, List.of(new Content(new FluidStack(oxygen, 1000), 0))),
                Map.of(ItemRecipeCapability.CAP, List.of(content(new ItemStack(item("gtceu:copper_wire"), 1))))));
        // A fluid is the only input, and the test expects sand ×4 floored at 16384 with no
        // conversion.
        recipes.add(machine, new GTRecipe(
                Map.of(FluidRecipeCapability.CAP, List.of(content(new FluidStack(water, 1)))),
                Map.of(ItemRecipeCapability.CAP, List.of(content(new ItemStack(item("minecraft:sand"), 4))))));
        // The output carries the forge:crushed_ores tag, so ×2 is floored at 32768 instead of
        // converted from the ore.
        recipes.add(machine, new GTRecipe(
                Map.of(ItemRecipeCapability.CAP, List.of(content(slot("gtceu:iron_ore")))),
                Map.of(ItemRecipeCapability.CAP, List.of(content(new ItemStack(item("gtceu:crushed_iron_ore", new Item()
                        .bindTag(TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("forge", "crushed_ores")))), 2))))));
        Item slag = item("gtceu:slag");
        // The second output is an Ingredient of an item never registered, not an ItemStack; the
        // test expects this whole recipe to give nothing, slag included, while the next recipe
        // still maps.
        recipes.add(machine, new GTRecipe(
                Map.of(ItemRecipeCapability.CAP, List.of(content(ironDust))),
                Map.of(ItemRecipeCapability.CAP, List.of(content(new ItemStack(slag, 1)), content(Ingredient.of(new Item()))))));
        recipes.add(machine, new GTRecipe(
                Map.of(ItemRecipeCapability.CAP, List.of(content(Ingredient.of(slag)))),
                Map.of(ItemRecipeCapability.CAP, List.of(content(new ItemStack(item("gtceu:slag_dust"), 1))))));

        // Material stub masses: iron 56, hematite 2 × 56 + 3 × 16 = 160, and the compound with no
        // components 0, which the test expects to be weighed at a fallback instead.
        Material iron = Material.element(56);
        Material hematite = Material.compound(new MaterialStack(iron, 2), new MaterialStack(Material.element(16), 3));
        Material unknown = Material.compound();
        List.of(iron, hematite, unknown).forEach(GTCEuAPI.materialManager::register);
        // Iron gets five forms so the test can check each one's share of the mass; prefixes not
        // registered here have no item.
        ChemicalHelper.register(TagPrefix.ingot, iron, item("gtceu:iron_ingot"));
        ChemicalHelper.register(TagPrefix.nugget, iron, item("gtceu:iron_nugget"));
        ChemicalHelper.register(TagPrefix.block, iron, item("gtceu:iron_block"));
        ChemicalHelper.register(TagPrefix.foil, iron, item("gtceu:iron_foil"));
        ChemicalHelper.register(TagPrefix.round, iron, item("gtceu:iron_round"));
        ChemicalHelper.register(TagPrefix.dust, hematite, item("gtceu:hematite_dust"));
        ChemicalHelper.register(TagPrefix.dust, unknown, item("gtceu:unknown_dust"));

        // The callbacks only record; all assertions run after this call returns.
        new GTToolMapper().addMappings(new IMappingCollector<>() {
            @Override
            public void setValueBefore(NormalizedSimpleStack stack, Long value) {
                values.computeIfAbsent(stack.toString(), k -> new ArrayList<>()).add(value);
            }

            @Override
            public void addConversion(int amount, NormalizedSimpleStack output, Map<NormalizedSimpleStack, Integer> inputs) {
                // Re-keyed by namespace:path text so expected maps can be written as plain
                // strings.
                Map<String, Integer> named = new HashMap<>();
                inputs.forEach((stack, count) -> named.put(stack.toString(), count));
                conversions.add(new Conversion(amount, output.toString(), named));
            }
        }, null, new ReloadableServerResources(recipes), new RegistryAccess(), new ResourceManager());
    }

    @Test
    void loadsAsGttoolmapperAndIsFoundAsAnEmcMapper() throws Exception {
        String modsToml;
        // mods.toml is read from the classpath; if it is missing, in is null and readAllBytes
        // fails the test with a NullPointerException.
        try (InputStream in = GTToolMapper.class.getResourceAsStream("/META-INF/mods.toml")) {
            modsToml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Multiline match: a line starting with [[mods]], any whitespace including newlines, then
        // modId = "..." as the very next key, with the quoted id as group 1.
        Matcher modId = Pattern.compile("(?m)^\\[\\[mods]]\\s+modId\\s*=\\s*\"([^\"]+)\"").matcher(modsToml);
        assertTrue(modId.find());
        assertEquals("gttoolmapper", modId.group(1));
        assertEquals(modId.group(1), GTToolMapper.class.getAnnotation(Mod.class).value());
        assertTrue(GTToolMapper.class.isAnnotationPresent(EMCMapper.class));
        // Creating an instance through the no-argument constructor shows the annotated class can
        // be built reflectively and is an IEMCMapper.
        assertInstanceOf(IEMCMapper.class, GTToolMapper.class.getDeclaredConstructor().newInstance());
    }

    @Test
    void seedsEveryRegisteredFluidAt1000() {
        // Only the first recorded value is checked, so later floors such as lava's 65 don't
        // matter; a fluid never given a value makes get return null and fails with a
        // NullPointerException. Steam and oxygen, registered inside recipes, are covered too.
        for (Fluid fluid : ForgeRegistries.FLUIDS) {
            assertEquals(1000L, values.get(ForgeRegistries.FLUIDS.getKey(fluid).toString()).get(0));
        }
    }

    @Test
    void mapsCraftingRecipeWithMergedSlotsAndResultCount() {
        assertEquals(List.of(new Conversion(4, "minecraft:stick", Map.of("minecraft:oak_planks", 3))),
                conversionsTo("minecraft:stick"));
    }

    @Test
    void mapsMachineRecipeOncePerFluidOptionForItemAndFluidOutputs() {
        Map<String, Integer> withWater = Map.of("gtceu:iron_dust", 2, "minecraft:water", 100);
        Map<String, Integer> withDistilled = Map.of("gtceu:iron_dust", 2, "gtceu:distilled_water", 100);
        assertEquals(List.of(new Conversion(1, "gtceu:iron_plate", withWater),
                new Conversion(1, "gtceu:iron_plate", withDistilled)), conversionsTo("gtceu:iron_plate"));
        assertEquals(List.of(new Conversion(500, "gtceu:steam", withWater),
                new Conversion(500, "gtceu:steam", withDistilled)), conversionsTo("gtceu:steam"));
    }

    @Test
    void floorsZeroInputOutputsByCountOrAmount() {
        // Floors are 65536 divided by count or amount: 65536 / 4 = 16384, and 65536 / 1000 rounds
        // down to 65, recorded after lava's seed of 1000.
        assertEquals(List.of(16384L), values.get("minecraft:cobblestone"));
        assertEquals(List.of(1000L, 65L), values.get("minecraft:lava"));
    }

    @Test
    void seedsElementFormsByMassAndFraction() {
        // Each expected value is iron's mass 56 times a factor per form: ingot 72, nugget 8, block
        // 648 (9 × 72), foil 18, round 8.
        assertEquals(List.of(4032L), values.get("gtceu:iron_ingot"));
        assertEquals(List.of(448L), values.get("gtceu:iron_nugget"));
        assertEquals(List.of(36288L), values.get("gtceu:iron_block"));
        assertEquals(List.of(1008L), values.get("gtceu:iron_foil"));
        assertEquals(List.of(448L), values.get("gtceu:iron_round"));
    }

    @Test
    void craftingDropsEmptyDamageableAndRemainderSlotsAndPrefersKnownNamespaces() {
        // The empty, hammer and milk-bucket slots are dropped, and of the two rubies only
        // gtceu:ruby is kept.
        assertEquals(List.of(new Conversion(1, "gtceu:ruby_block", Map.of("gtceu:ruby", 1))),
                conversionsTo("gtceu:ruby_block"));
    }

    @Test
    void machineInputsLeaveOutCircuitsAndNearZeroChances() {
        assertEquals(List.of(new Conversion(1, "gtceu:copper_wire", Map.of("gtceu:copper_dust", 1))),
                conversionsTo("gtceu:copper_wire"));
    }

    @Test
    void floorsFluidStarvedAndCrushedOreOutputsInsteadOfConverting() {
        // Sand ×4 from a fluid-only recipe and crushed ore ×2 are floored at 65536 / 4 and 65536 /
        // 2, with no conversion for either.
        assertEquals(List.of(16384L), values.get("minecraft:sand"));
        assertEquals(List.of(), conversionsTo("minecraft:sand"));
        assertEquals(List.of(32768L), values.get("gtceu:crushed_iron_ore"));
        assertEquals(List.of(), conversionsTo("gtceu:crushed_iron_ore"));
    }

    @Test
    void skipsRecipeThatThrowsAndStillMapsTheNext() {
        // No slag conversion means the failing recipe was dropped as a whole; the slag dust
        // conversion shows mapping carried on after it.
        assertEquals(List.of(), conversionsTo("gtceu:slag"));
        assertEquals(List.of(new Conversion(1, "gtceu:slag_dust", Map.of("gtceu:slag", 1))),
                conversionsTo("gtceu:slag_dust"));
    }

    @Test
    void weighsCompoundsByComponentsAndUnknownMaterialsAtFallbackMass() {
        // Hematite is 11520 = 160 × 72 and the empty compound 18432 = 256 × 72, consistent with
        // weighing a material of stub mass 0 at 256.
        assertEquals(List.of(11520L), values.get("gtceu:hematite_dust"));
        assertEquals(List.of(18432L), values.get("gtceu:unknown_dust"));
    }

    /**
     * Keeps recorded order, so a list compared against it also checks the order of the conversions
     * for one output.
     */
    static List<Conversion> conversionsTo(String output) {
        return conversions.stream().filter(c -> c.output().equals(output)).toList();
    }

    /**
     * Splits on every colon and keeps the first two parts; an id without a colon throws
     * ArrayIndexOutOfBoundsException.
     */
    static ResourceLocation id(String id) {
        String[] parts = id.split(":");
        return new ResourceLocation(parts[0], parts[1]);
    }

    /**
     * Returns the item it registered so calls can nest, as the milk bucket does with its bucket.
     */
    static Item item(String id, Item item) {
        ForgeRegistries.ITEMS.register(id(id), item);
        return item;
    }

    static Item item(String id) {
        return item(id, new Item());
    }

    /**
     * Registers a fresh item under the id and wraps it as a one-item ingredient.
     */
    static Ingredient slot(String id) {
        return Ingredient.of(item(id));
    }

    static Fluid fluid(String id) {
        Fluid fluid = new Fluid();
        ForgeRegistries.FLUIDS.register(id(id), fluid);
        return fluid;
    }

    /**
     * Wraps content at chance 1; the setup builds Content directly wherever a lower chance is
     * under test.
     */
    static Content content(Object content) {
        return new Content(content, 1);
    }
}
