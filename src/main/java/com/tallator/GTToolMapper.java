/*
 * Registers ProjectE EMC data drawn from GregTech and crafting recipes. addMappings gives every
 * fluid a fixed value, then turns each crafting recipe and each recipe of a GregTech recipe type
 * into conversions on the shared IMappingCollector. After that it fixes values for GregTech
 * material forms from the material's mass and a per-form fraction. Item inputs and outputs are
 * reduced to one candidate, taken from a preferred namespace when one exists, and the amount
 * travels in the conversion counts. GregTech recipes with no usable inputs, or only a small fluid
 * volume, get a flat floor value on their outputs instead of conversions.
 */
package com.tallator;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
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
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moze_intel.projecte.api.mapper.EMCMapper;
import moze_intel.projecte.api.mapper.IEMCMapper;
import moze_intel.projecte.api.mapper.collector.IMappingCollector;
import moze_intel.projecte.api.nss.NSSFluid;
import moze_intel.projecte.api.nss.NSSItem;
import moze_intel.projecte.api.nss.NormalizedSimpleStack;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ReloadableServerResources;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * GTToolMapper - A ProjectE EMC mapper for GregTech.
 *
 * Runs in this order:
 *
 *  1. Fluid seeding: every registered fluid gets a base EMC value.
 *
 *  2. Vanilla crafting recipe mapping: maps Minecraft crafting recipes
 *     using clean single-item ingredients, preferring minecraft, gtceu or
 *     monifactory candidates.
 *
 *  3. GT machine recipe mapping: walks every registered GregTech recipe type
 *     and creates ProjectE conversion nodes for every input→output combination
 *     including fluid inputs and fluid outputs.
 *
 *  4. Material-form seeding: for every registered GregTech material,
 *     assigns EMC values to every TagPrefix form (dust, ingot, plate, gear…)
 *     proportional to the material's mass.
 */
@Mod("gttoolmapper")
@EMCMapper
public class GTToolMapper implements IEMCMapper<NormalizedSimpleStack, Long> {

    /**
     * Shared by every stage for progress counts and for the stack traces of recipes that fail to
     * map.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Skyblock floor EMC for zero-input outputs.
     */
    private static final long SKYBLOCK_EMC_FLOOR = 65536L;

    /**
     * Item tag forge:crushed_ores. In mapAllGTMachines, a GregTech output carrying this tag is
     * given a fixed value from SKYBLOCK_EMC_FLOOR through setValueBefore, not a conversion from
     * the recipe's inputs.
     */
    private static final TagKey<Item> CRUSHED_ORES_TAG =
            TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("forge", "crushed_ores"));

    // =========================================================================
    // Mass-based EMC seeding constants
    // -------------------------------------------------------------------------
    // EMC_MASS_MULTIPLIER converts GT material mass to EMC.
    // =========================================================================
    private static final long EMC_MASS_MULTIPLIER = 72L;

    /**
     * Fallback mass for materials whose mass cannot be computed.
     */
    private static final long UNKNOWN_MATERIAL_MASS = 256L;

    // =========================================================================
    // Form multiplier table
    // Each entry: TagPrefix paired with a numerator/denominator fraction of
    // the material's base EMC value (baseEmc = mass * EMC_MASS_MULTIPLIER).
    // =========================================================================

    private static final class FormMultiplier {
        /**
         * The material form this entry prices. ChemicalHelper.get resolves it per material, and
         * materials that lack the form are skipped during seeding.
         */
        final TagPrefix prefix;
        /**
         * Applied before the denominator, as baseEmc * numerator / denominator, so small fractions
         * keep their precision in long arithmetic. For example, 4032 * 1 / 9 gives 448.
         */
        final long numerator;
        /**
         * Must not be zero, or the seeding division throws. Every entry in FORM_MULTIPLIERS uses
         * 1, 2, 4, 8 or 9.
         */
        final long denominator;

        /**
         * Plain value holder; instances are only built inside the FORM_MULTIPLIERS list.
         */
        FormMultiplier(TagPrefix prefix, long numerator, long denominator) {
            this.prefix      = prefix;
            this.numerator   = numerator;
            this.denominator = denominator;
        }
    }

    /**
     * Immutable list walked in full for every registered material, so adding a form here prices it
     * for all materials that generate it. Example with base 4032 (mass 56 × 72): plate = 4032,
     * nugget = 4032 * 1 / 9 = 448, gear = 4032 * 4 = 16128, block = 36288. Each entry yields at
     * most one setValueBefore per material.
     */
    private static final List<FormMultiplier> FORM_MULTIPLIERS = List.of(

        // ── Raw ore ───────────────────────────────────────────────────────────
        new FormMultiplier(TagPrefix.ore,           4, 1),  //  4.0×
        new FormMultiplier(TagPrefix.oreEndstone,   4, 1),  //  4.0×
        new FormMultiplier(TagPrefix.oreNetherrack, 4, 1),  //  4.0×

        // ── Dust ─────────────────────────────────────────────────────────────
        new FormMultiplier(TagPrefix.dust,          1, 1),  //  1.0×
        new FormMultiplier(TagPrefix.dustSmall,     1, 4),  //  0.25×
        new FormMultiplier(TagPrefix.dustTiny,      1, 9),  //  0.111×

        // ── Gem ──────────────────────────────────────────────────────────────
        new FormMultiplier(TagPrefix.gem,           1, 1),  //  1.0×
        new FormMultiplier(TagPrefix.gemChipped,    1, 4),  //  0.25×
        new FormMultiplier(TagPrefix.gemFlawed,     1, 2),  //  0.50×
        new FormMultiplier(TagPrefix.gemFlawless,   2, 1),  //  2.0×
        new FormMultiplier(TagPrefix.gemExquisite,  4, 1),  //  4.0×
        new FormMultiplier(TagPrefix.lens,          3, 4),  //  0.75×

        // ── Metal forms ───────────────────────────────────────────────────────
        new FormMultiplier(TagPrefix.ingot,         1, 1),  //  1.0×
        new FormMultiplier(TagPrefix.ingotHot,      1, 1),  //  = ingot
        new FormMultiplier(TagPrefix.nugget,        1, 9),  //  0.111×
        new FormMultiplier(TagPrefix.rod,           1, 2),  //  0.5×
        new FormMultiplier(TagPrefix.rodLong,       1, 1),  //  1.0×
        new FormMultiplier(TagPrefix.foil,          1, 4),  //  0.25×
        new FormMultiplier(TagPrefix.ring,          1, 4),  //  0.25×
        new FormMultiplier(TagPrefix.spring,        1, 1),  //  1.0×
        new FormMultiplier(TagPrefix.springSmall,   1, 4),  //  0.25×
        new FormMultiplier(TagPrefix.round,         1, 9),  //  0.111×
        new FormMultiplier(TagPrefix.bolt,          1, 8),  //  0.125×
        new FormMultiplier(TagPrefix.screw,         1, 9),  //  0.111×
        new FormMultiplier(TagPrefix.wireFine,      1, 8),  //  0.125×
        new FormMultiplier(TagPrefix.rotor,         4, 1),  //  4.0×
        new FormMultiplier(TagPrefix.gear,          4, 1),  //  4.0×
        new FormMultiplier(TagPrefix.gearSmall,     1, 1),  //  1.0×
        new FormMultiplier(TagPrefix.frameGt,       2, 1),  //  2.0×
        new FormMultiplier(TagPrefix.plate,         1, 1),  //  1.0×
        new FormMultiplier(TagPrefix.plateDouble,   2, 1),  //  2.0×
        new FormMultiplier(TagPrefix.plateDense,    9, 1),  //  9.0×

        // ── Wire ──────────────────────────────────────────────────────────────
        new FormMultiplier(TagPrefix.wireGtSingle,  1, 2),  //  0.5×
        new FormMultiplier(TagPrefix.wireGtDouble,  1, 1),  //  1.0×
        new FormMultiplier(TagPrefix.wireGtQuadruple, 2, 1),//  2.0×
        new FormMultiplier(TagPrefix.wireGtOctal,   4, 1),  //  4.0×
        new FormMultiplier(TagPrefix.wireGtHex,     8, 1),  //  8.0×

        // ── Pipe – fluid ──────────────────────────────────────────────────────
        new FormMultiplier(TagPrefix.pipeTinyFluid,           1, 2),   // 0.5×
        new FormMultiplier(TagPrefix.pipeSmallFluid,          1, 1),   // 1.0×
        new FormMultiplier(TagPrefix.pipeNormalFluid,         3, 1),   // 3.0×
        new FormMultiplier(TagPrefix.pipeLargeFluid,          6, 1),   // 6.0×
        new FormMultiplier(TagPrefix.pipeHugeFluid,           12, 1),  // 12.0×
        new FormMultiplier(TagPrefix.pipeQuadrupleFluid,      4, 1),   // 4.0×
        new FormMultiplier(TagPrefix.pipeNonupleFluid,        9, 1),   // 9.0×

        // ── Pipe – item ───────────────────────────────────────────────────────
        new FormMultiplier(TagPrefix.pipeSmallItem,   1, 1),  //  1.0×
        new FormMultiplier(TagPrefix.pipeNormalItem,  3, 1),  //  3.0×
        new FormMultiplier(TagPrefix.pipeLargeItem,   6, 1),  //  6.0×
        new FormMultiplier(TagPrefix.pipeHugeItem,    12, 1), // 12.0×

        // ── Block ─────────────────────────────────────────────────────────────
        new FormMultiplier(TagPrefix.block, 9, 1)
    );

    // -------------------------------------------------------------------------
    // Mapper metadata
    // -------------------------------------------------------------------------

    @Override
    public String getName() {
        // Identifier string reported to ProjectE for this mapper.
        return "GTToolMapper";
    }

    @Override
    public String getDescription() {
        // Human-readable summary reported to ProjectE alongside the name.
        return "Auto-maps ALL GregTech recipe outputs (Items & Fluids) to ProjectE.";
    }

    // =========================================================================
    // Entry point
    // =========================================================================

    @Override
    public void addMappings(IMappingCollector<NormalizedSimpleStack, Long> mapper, CommentedFileConfig config,
            ReloadableServerResources serverResources, RegistryAccess registryAccess,
            ResourceManager resourceManager) {

        // Seed EMC for every fluid so any recipe consuming fluid as an ingredient
        // can be fully valued even when no recipe *outputs* that fluid directly.
        for (Fluid fluid : ForgeRegistries.FLUIDS) {
            // Each fluid is tried on its own, so a fluid whose FluidStack or NSS key cannot be
            // built is skipped without stopping the loop over the rest of the registry.
            try {
                FluidStack fs = new FluidStack(fluid, 1000);
                // A 1000-amount stack is keyed and given the fixed value 1000 through
                // setValueBefore, whether or not any recipe produces that fluid.
                mapper.setValueBefore(NSSFluid.createFluid(fs), 1000L);
            } catch (Exception ignored) {}
        }

        // Crafting recipes are mapped first, then GregTech machine recipes, then the material-form
        // values. Each stage handles its own exceptions, so a failure in one stage does not skip
        // the next.
        mapVanillaRecipes(mapper, serverResources, registryAccess);
        // Also fixes floor values for outputs of zero-input or low-fluid recipes, through
        // seedZeroInputOutputs.
        mapAllGTMachines(mapper, serverResources);
        // Runs last and fixes values with setValueBefore for forms that may also have received
        // conversions in the earlier stages.
        seedMassBasedMaterialForms(mapper);
    }

    // =========================================================================
    // Mass-based EMC for all GregTech material forms
    // =========================================================================

    /**
     * Computes a total mass for a material by summing amount × mass over its
     * MaterialStack components. Elements return their {@link Material#getMass()}
     * directly; anything that cannot be computed falls back to
     * {@link #UNKNOWN_MATERIAL_MASS}.
     */
    private static long computeMaterialMass(Material material) {
        // Any exception escaping the component walk, for instance from getMaterialComponents,
        // turns the whole result into UNKNOWN_MATERIAL_MASS.
        try {
            // Elements skip the component sum entirely and use their own mass.
            if (material.isElement()) return material.getMass();
            List<MaterialStack> components = material.getMaterialComponents();
            // A non-element with no components has nothing to sum, so it gets the fallback mass of
            // 256.
            if (components.isEmpty()) return UNKNOWN_MATERIAL_MASS;
            long total = 0;
            for (MaterialStack component : components) {
                try {
                    // Example: components 2 × A (mass 1) and 1 × B (mass 16) give 2*1 + 1*16 = 18.
                    // That becomes a base of 18 * 72 = 1296 EMC in seedMassBasedMaterialForms.
                    total += component.amount() * component.material().getMass();
                } catch (Exception ignored) {
                    // Only the failing component is replaced by 256; the components already summed
                    // and those still to come keep their real contribution.
                    total += UNKNOWN_MATERIAL_MASS;
                }
            }
            return total;
        } catch (Exception ignored) {
            return UNKNOWN_MATERIAL_MASS;
        }
    }

    /**
     * Seeds EMC values for every GregTech material form, scaling the
     * material's mass-based value by each form's multiplier, via
     * {@code setValueBefore}.
     */
    private void seedMassBasedMaterialForms(IMappingCollector<NormalizedSimpleStack, Long> mapper) {
        // Counts only values that setValueBefore accepted; skipped or failed forms are not
        // counted.
        int seeded = 0;
        // One try wraps the whole material loop, so an exception from the material manager stops
        // seeding for all remaining materials. The count seeded so far is still logged.
        try {
            for (Material material : GTCEuAPI.materialManager.getRegisteredMaterials()) {
                long massValue = computeMaterialMass(material);
                // Example: mass 56 gives 56 * 72 = 4032. The fallback mass 256 gives 18432.
                long baseEmc = massValue * EMC_MASS_MULTIPLIER;

                for (FormMultiplier entry : FORM_MULTIPLIERS) {
                    ItemStack stack;
                    try {
                        // Throws or returns nothing when the material does not generate this
                        // prefix. Both cases move on to the next form without affecting the rest
                        // of the material.
                        stack = ChemicalHelper.get(entry.prefix, material);
                    } catch (Exception ignored) {
                        continue;   // prefix not generated for this material
                    }
                    // A null stack, or one rejected by the m_41619_ check, means there is no item
                    // to value for this form.
                    if (stack == null || stack.m_41619_()) continue;

                    // The floor of 1 applies only when the fraction rounds down to zero, for
                    // example a base of 0 from a zero mass. Any positive base times the listed
                    // fractions stays at least 8.
                    long emc = Math.max(1L, baseEmc * entry.numerator / entry.denominator);
                    try {
                        // The value is fixed on the ItemStack found for this prefix and material;
                        // an exception from keying or setting is swallowed and the form is not
                        // counted.
                        mapper.setValueBefore(NSSItem.createItem(stack), emc);
                        seeded++;
                    } catch (Exception ignored) {}
                }
            }
        } catch (Exception e) {
            LOGGER.error("GTToolMapper: CRASH while mass-seeding material forms!", e);
        }
        LOGGER.info("GTToolMapper: Mass-based seeding complete. Seeded {} material-form EMC values.", seeded);
    }

    // =========================================================================
    // Vanilla crafting recipes
    // =========================================================================

    private void mapVanillaRecipes(IMappingCollector<NormalizedSimpleStack, Long> mapper, ReloadableServerResources serverResources, RegistryAccess registryAccess) {
        // The same recipe manager from the reloadable server resources is read again by
        // mapAllGTMachines.
        RecipeManager recipeManager = serverResources.m_206887_();

        // Only recipes returned as CraftingRecipe are considered here; GregTech recipe types are
        // handled separately.
        List<CraftingRecipe> vanillaRecipes = recipeManager.m_44013_(RecipeType.f_44107_);
        
        for (CraftingRecipe recipe : vanillaRecipes) {
            // Per-recipe try: a recipe that throws anywhere is logged and skipped, and the loop
            // continues with the next one.
            try {
                // The result needs registryAccess to be resolved; a result rejected by the
                // m_41619_ check produces no conversion.
                ItemStack resultStack = recipe.m_8043_(registryAccess);
                if (resultStack.m_41619_()) continue;

                ForgeRegistries.ITEMS.getKey(resultStack.m_41720_()).m_135815_();
                Map<NormalizedSimpleStack, Integer> recipeMap = new HashMap<>();
                
                // Each ingredient slot is handled on its own. Repeated slots of the same item add
                // up through the merge below, so a recipe with three identical slots records a
                // count of 3.
                for (Ingredient ingredient : recipe.m_7527_()) {
                    // Slots rejected by m_43947_, and slots with no candidate stacks, add nothing
                    // to the input map.
                    if (ingredient.m_43947_()) continue;
                    
                    ItemStack[] candidates = ingredient.m_43908_();
                    if (candidates.length == 0) continue;
                    
                    // The first candidate is the fallback when no candidate comes from a preferred
                    // namespace.
                    ItemStack bestCandidate = candidates[0];
                    
                    // Prefer minecraft, gtceu or monifactory candidates
                    for (ItemStack candidate : candidates) {
                        ResourceLocation id = ForgeRegistries.ITEMS.getKey(candidate.m_41720_());
                        if (id != null) {
                            String ns = id.m_135827_();
                            if (ns.equals("minecraft") || ns.equals("gtceu") || ns.equals("monifactory")) {
                                bestCandidate = candidate;
                                break;
                            }
                        }
                    }

                    // The count is forced to 1 because each slot consumes one item; this also
                    // drops stack data carried by the candidate.
                    ItemStack cleanStack = new ItemStack(bestCandidate.m_41720_(), 1);
                    
                    // Skip damageable ingredients and ones that leave a crafting remainder
                    if (!cleanStack.m_41763_() && !cleanStack.hasCraftingRemainingItem()) {
                        // A duplicate key increments the existing count instead of replacing it.
                        // For example, two iron slots give {iron: 2}.
                        recipeMap.merge(NSSItem.createItem(cleanStack), 1, Integer::sum);
                    }
                }

                // If every slot was empty or excluded, no conversion is added, so the output gets
                // no value from this recipe.
                if (!recipeMap.isEmpty()) {
                    // The output amount comes from the result stack. For example, a recipe
                    // producing 4 items from {log: 1} registers 4 outputs per one log.
                    mapper.addConversion(resultStack.m_41613_(), NSSItem.createItem(resultStack), recipeMap);
                }
            } catch (Exception e) {
                LOGGER.error("DEBUG: CRASH while mapping recipe!", e);
            }
        }
    }

    // =========================================================================
    // GregTech machine recipes
    // =========================================================================

    private void mapAllGTMachines(IMappingCollector<NormalizedSimpleStack, Long> mapper, ReloadableServerResources serverResources) {
        // Scans every Forge recipe type and handles only those that are GregTech recipe types;
        // every other recipe type is skipped at the instanceof check.
        LOGGER.info("GTToolMapper: Starting Greedy GregTech recipe scan...");

        // Counts one conversion per output and per input permutation, so a recipe with two outputs
        // and three fluid branches adds 6.
        int mappedCount        = 0;
        // Increased for zero-input recipes, low-fluid recipes and recipes that threw, all in the
        // same counter.
        int skippedCount       = 0;
        // Sum of the outputs seeded by seedZeroInputOutputs across all recipes.
        int skyblockSeededCount = 0;

        for (RecipeType<?> type : ForgeRegistries.RECIPE_TYPES) {
            if (!(type instanceof GTRecipeType gtType)) continue;

            // The recipe list for each GregTech type comes from the same server recipe manager
            // used for crafting recipes.
            List<GTRecipe> recipes = serverResources.m_206887_().m_44013_(gtType);

            for (GTRecipe recipe : recipes) {
                // Everything for one recipe shares this try, so an exception at any step skips
                // that recipe. Conversions it already registered are kept.
                try {
                    // Step 1: Warm-up — touch all item names to avoid registry faults
                    for (Content c : recipe.getOutputContents(ItemRecipeCapability.CAP)) {
                        if (c.getContent() instanceof Ingredient ing) {
                            for (ItemStack s : ing.m_43908_()) {
                                ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135815_();
                            }
                        }
                    }

                    // =============================================================
                    // Step 2: Build input permutations
                    // Static ingredients are shared; fluid options create branches.
                    // =============================================================
                    Map<NormalizedSimpleStack, Integer> staticIngredients = new HashMap<>();
                    // Set by any accepted item input or any fluid input; stays false only when the
                    // recipe has no usable input of either kind.
                    boolean hasValidInputs = false;

                    for (Content input : recipe.getInputContents(ItemRecipeCapability.CAP)) {
                        // Inputs with a chance at or below 0.001 are ignored, so they add nothing
                        // to any permutation.
                        if (input.chance <= 0.001f) continue;
                        Object content = input.getContent();

                        ItemStack[] stacks = null;
                        // A plain Ingredient always counts as 1. For a SizedIngredient the amount
                        // is taken from its first candidate stack.
                        int amount = 1;

                        if (content instanceof SizedIngredient si) {
                            stacks = si.m_43908_();
                            if (stacks.length > 0) amount = stacks[0].m_41613_();
                        } else if (content instanceof Ingredient ing) {
                            stacks = ing.m_43908_();
                        }

                        if (stacks != null && stacks.length > 0) {
                            // Only the first candidate's item id is checked for
                            // programmed_circuit; other candidates are not checked.
                            ResourceLocation typeId = ForgeRegistries.ITEMS.getKey(stacks[0].m_41720_());
                            // Skip programmed circuits — they are not material inputs
                            if (typeId != null && typeId.m_135815_().contains("programmed_circuit")) {
                                continue;
                            }

                            // Prefer gtceu, minecraft or monifactory candidates
                            ItemStack bestCandidate = stacks[0];
                            // Same first-preferred-namespace rule as the crafting pass, with the
                            // first candidate as the fallback.
                            for (ItemStack st : stacks) {
                                ResourceLocation rl = ForgeRegistries.ITEMS.getKey(st.m_41720_());
                                if (rl != null) {
                                    String ns = rl.m_135827_();
                                    if (ns.equals("gtceu") || ns.equals("minecraft") || ns.equals("monifactory")) {
                                        bestCandidate = st;
                                        break;
                                    }
                                }
                            }

                            // Normalize the stack to a single item; the amount is
                            // accumulated in the merged count instead.
                            ItemStack cleanInput = new ItemStack(bestCandidate.m_41720_(), 1);
                            // Amounts of the same item add up. For example, two inputs of 3 of the
                            // same item record 6.
                            staticIngredients.merge(NSSItem.createItem(cleanInput), amount, Integer::sum);
                            hasValidInputs = true;
                        }
                    }

                    // One input map per option of the first fluid input.
                    List<Map<NormalizedSimpleStack, Integer>> permutations = new ArrayList<>();

                    List<Content> fluidInputs = recipe.getInputContents(FluidRecipeCapability.CAP);
                    // Each array holds the alternatives for one fluid input, in input order; only
                    // index 0 (the primary fluid) is expanded into branches.
                    List<FluidStack[]> allFluidOptions = new ArrayList<>();

                    for (Content c : fluidInputs) {
                        // Same 0.001 chance cut-off as for item inputs. Content of any other type
                        // is ignored and does not mark the recipe as having inputs.
                        if (c.chance > 0.001f) {
                            Object content = c.getContent();
                            if (content instanceof FluidIngredient fi) {
                                allFluidOptions.add(fi.getStacks());
                                hasValidInputs = true;
                            } else if (content instanceof FluidStack fs) {
                                allFluidOptions.add(new FluidStack[]{fs});
                                hasValidInputs = true;
                            }
                        }
                    }

                    // Without usable inputs no conversion can be priced, so the outputs get flat
                    // floor values instead and the recipe is counted as skipped.
                    if (!hasValidInputs) {
                        // Zero-input recipes: seed the Skyblock EMC floor on their
                        // outputs instead of registering conversions.
                        skyblockSeededCount += seedZeroInputOutputs(recipe, mapper);
                        skippedCount++;
                        continue;
                    }

                    if (allFluidOptions.isEmpty()) {
                        // With no fluid inputs there is a single permutation, and it is the static
                        // map itself rather than a copy.
                        permutations.add(staticIngredients);
                    } else {
                        FluidStack[] primary = allFluidOptions.get(0);
                        for (FluidStack f : primary) {
                            // Empty alternatives of the primary fluid create no branch.
                            if (f.isEmpty()) continue;
                            // Each branch copies the static items, so adding a fluid to one branch
                            // does not leak into the others.
                            Map<NormalizedSimpleStack, Integer> branch = new HashMap<>(staticIngredients);
                            FluidStack cleanFluidPrimary = new FluidStack(f.getFluid(), f.getAmount());
                            // The primary fluid is keyed from a fresh stack holding only fluid and
                            // amount, and its amount in mB becomes the count. For example, 1000 mB
                            // of water adds {water: 1000}.
                            branch.merge(NSSFluid.createFluid(cleanFluidPrimary), cleanFluidPrimary.getAmount(), Integer::sum);
                            
                            // Fluid inputs after the primary one use only their first alternative
                            // in every branch. A primary with 3 alternatives therefore gives 3
                            // branches that differ only in the primary fluid.
                            for (int i = 1; i < allFluidOptions.size(); i++) {
                                FluidStack[] nextOptions = allFluidOptions.get(i);
                                if (nextOptions.length > 0) {
                                    branch.merge(NSSFluid.createFluid(nextOptions[0]), nextOptions[0].getAmount(), Integer::sum);
                                }
                            }
                            permutations.add(branch);
                        }
                    }

                    // =============================================================
                    // Step 3: Filter out zero-EMC recipes (Skyblock)
                    // If no static inputs exist, total fluid volume (mB) per cycle
                    // must meet or exceed total output item amount per cycle.
                    // =============================================================
                    if (staticIngredients.isEmpty() && !allFluidOptions.isEmpty()) {
                        int totalFluidMB = allFluidOptions.stream()
                                .mapToInt(opts -> opts.length > 0 ? opts[0].getAmount() : 0)
                                .sum();

                        int totalOutputCount = recipe.getOutputContents(ItemRecipeCapability.CAP).stream()
                                .mapToInt(c -> {
                                    Object co = c.getContent();
                                    if (co instanceof ItemStack is) return is.m_41613_();
                                    if (co instanceof SizedIngredient si) {
                                        ItemStack[] sis = si.m_43908_();
                                        return sis.length > 0 ? sis[0].m_41613_() : 1;
                                    }
                                    if (co instanceof Ingredient ii) {
                                        ItemStack[] iis = ii.m_43908_();
                                        return iis.length > 0 ? iis[0].m_41613_() : 1;
                                    }
                                    return 1;
                                })
                                .sum();

                        if (totalFluidMB < totalOutputCount) {
                            // Fluid input volume is insufficient for output amount.
                            // Skyblock: zero-effective-cost recipe — seed output EMC floor.
                            skyblockSeededCount += seedZeroInputOutputs(recipe, mapper);
                            skippedCount++;
                            continue;
                        }
                    }

                    // =============================================================
                    // Step 4: Register conversions for every output
                    // =============================================================
                    List<Content> itemOutputs = recipe.getOutputContents(ItemRecipeCapability.CAP);
                    // Item outputs are resolved the same way as inputs: content becomes candidate
                    // stacks, and one candidate is picked by preferred namespace.
                    for (Content c : itemOutputs) {
                        Object co = c.getContent();
                        ItemStack[] outCandidates = null;
                        if (co instanceof ItemStack is) {
                            outCandidates = new ItemStack[]{is};
                        } else if (co instanceof SizedIngredient si) {
                            outCandidates = si.m_43908_();
                        } else if (co instanceof Ingredient ii) {
                            outCandidates = ii.m_43908_();
                        }

                        if (outCandidates != null && outCandidates.length > 0) {
                            ItemStack bestOut = outCandidates[0];
                            for (ItemStack st : outCandidates) {
                                ResourceLocation rl = ForgeRegistries.ITEMS.getKey(st.m_41720_());
                                if (rl != null) {
                                    String ns = rl.m_135827_();
                                    if (ns.equals("gtceu") || ns.equals("minecraft") || ns.equals("monifactory")) {
                                        bestOut = st;
                                        break;
                                    }
                                }
                            }

                            // Crushed ore outputs get the Skyblock EMC floor instead
                            // of a conversion, as in seedZeroInputOutputs.
                            if (bestOut.m_204117_(CRUSHED_ORES_TAG)) {
                                try {
                                    // Integer division rounds down, and the floor of 1 applies
                                    // only when the amount exceeds 65536.
                                    long fixedEmc = Math.max(1L, SKYBLOCK_EMC_FLOOR / bestOut.m_41613_());
                                    mapper.setValueBefore(NSSItem.createItem(bestOut), fixedEmc);
                                } catch (Exception ignored) {}
                            } else {
                                // The key is built once and reused for every permutation.
                                NSSItem nssOutput = NSSItem.createItem(bestOut);
                                for (Map<NormalizedSimpleStack, Integer> perm : permutations) {
                                    // The output amount comes from the chosen stack. Each
                                    // permutation gives a separate conversion, so the same output
                                    // may have several ways to be priced.
                                    mapper.addConversion(bestOut.m_41613_(), nssOutput, perm);
                                    mappedCount++;
                                }
                            }
                        }
                    }

                    // Fluid outputs use only the first alternative of a FluidIngredient, and are
                    // keyed from a fresh stack of fluid and amount.
                    List<Content> fluidOutputs = recipe.getOutputContents(FluidRecipeCapability.CAP);
                    for (Content c : fluidOutputs) {
                        Object co = c.getContent();
                        FluidStack fOut = null;
                        if (co instanceof FluidIngredient fi) {
                            FluidStack[] outs = fi.getStacks();
                            if (outs.length > 0) fOut = outs[0];
                        } else if (co instanceof FluidStack fs) {
                            fOut = fs;
                        }

                        if (fOut != null && !fOut.isEmpty()) {
                            FluidStack cleanOut = new FluidStack(fOut.getFluid(), fOut.getAmount());
                            var nssFluid = NSSFluid.createFluid(cleanOut);
                            for (Map<NormalizedSimpleStack, Integer> perm : permutations) {
                                // The count is the output volume in mB. For example, 250 mB out
                                // from {dust: 1} registers 250 fluid units for one dust.
                                mapper.addConversion(fOut.getAmount(), nssFluid, perm);
                                mappedCount++;
                            }
                        }
                    }

                } catch (Exception e) {
                    // A recipe that throws is counted here alongside the zero-input and low-fluid
                    // recipes.
                    skippedCount++;
                    LOGGER.error("DEBUG: CRASH while mapping recipe!", e);
                }
            }
        }
        LOGGER.info(
            "GTToolMapper: Scan complete. Registered {} conversions. Skipped {} broken recipes. Skyblock-seeded {} zero-input outputs.",
            mappedCount, skippedCount, skyblockSeededCount
        );
    }

    /**
     * Assigns the Skyblock EMC floor ({@value SKYBLOCK_EMC_FLOOR}), divided by the
     * output amount, to every item and fluid output of the recipe via
     * {@code setValueBefore()}.
     *
     * @return the number of outputs seeded (items + fluids combined)
     */
    private int seedZeroInputOutputs(GTRecipe recipe, IMappingCollector<NormalizedSimpleStack, Long> mapper) {
        // Counts only outputs whose setValueBefore call did not throw.
        int seeded = 0;

        // Item outputs are resolved exactly as in the main pass, so the same stack is keyed in
        // both places.
        for (Content c : recipe.getOutputContents(ItemRecipeCapability.CAP)) {
            Object co = c.getContent();
            ItemStack[] candidates = null;
            if (co instanceof ItemStack is) {
                candidates = new ItemStack[]{is};
            } else if (co instanceof SizedIngredient si) {
                candidates = si.m_43908_();
            } else if (co instanceof Ingredient ii) {
                candidates = ii.m_43908_();
            }
            if (candidates != null && candidates.length > 0) {
                // Prefer gtceu, minecraft or monifactory outputs,
                // consistent with how the main per-recipe pass picks outputs.
                ItemStack out = candidates[0];
                for (ItemStack st : candidates) {
                    ResourceLocation rl = ForgeRegistries.ITEMS.getKey(st.m_41720_());
                    if (rl != null) {
                        String ns = rl.m_135827_();
                        if (ns.equals("gtceu") || ns.equals("minecraft") || ns.equals("monifactory")) {
                            out = st;
                            break;
                        }
                    }
                }
                try {
                    // Example: 65536 / 4 items = 16384 each. Counts above 65536 round down to 0
                    // and are raised to 1.
                    long floorPerItem = Math.max(1L, SKYBLOCK_EMC_FLOOR / out.m_41613_());
                    mapper.setValueBefore(NSSItem.createItem(out), floorPerItem);
                    LOGGER.debug("GTToolMapper [Skyblock]: Seeded zero-input item {} = {} EMC (count={})",
                            ForgeRegistries.ITEMS.getKey(out.m_41720_()), floorPerItem, out.m_41613_());
                    seeded++;
                } catch (Exception ignored) {}
            }
        }

        // Fluid outputs take the first alternative of a FluidIngredient, or the FluidStack itself.
        for (Content c : recipe.getOutputContents(FluidRecipeCapability.CAP)) {
            Object co = c.getContent();
            FluidStack fOut = null;
            if (co instanceof FluidIngredient fi) {
                FluidStack[] outs = fi.getStacks();
                if (outs.length > 0) fOut = outs[0];
            } else if (co instanceof FluidStack fs) {
                fOut = fs;
            }
            // Empty fluid outputs are skipped, so the amount used in the division below is not
            // expected to be zero.
            if (fOut != null && !fOut.isEmpty()) {
                try {
                    // The value is per mB. For example, 65536 / 1000 mB = 65, with the remainder
                    // dropped by integer division.
                    long floorPerMb = Math.max(1L, SKYBLOCK_EMC_FLOOR / fOut.getAmount());
                    FluidStack cleanOut = new FluidStack(fOut.getFluid(), fOut.getAmount());
                    var nssFluid = NSSFluid.createFluid(cleanOut);
                    mapper.setValueBefore(nssFluid, floorPerMb);
                    LOGGER.debug("GTToolMapper [Skyblock]: Seeded zero-input fluid {} = {} EMC/mB (amount={}mB)",
                            fOut.getFluid(), floorPerMb, fOut.getAmount());
                    seeded++;
                } catch (Exception ignored) {}
            }
        }

        // Added by the caller to the skyblock-seeded total.
        return seeded;
    }
}
