// Stand-in for GregTech CEu's API: the forms a material can take.
package com.gregtechceu.gtceu.api.data.tag;

/**
 * An enum here; GregTech CEu's TagPrefix is a class.
 */
public enum TagPrefix {
    ore, oreEndstone, oreNetherrack,
    dust, dustSmall, dustTiny,
    gem, gemChipped, gemFlawed, gemFlawless, gemExquisite, lens,
    ingot, ingotHot, nugget, rod, rodLong, foil, ring, spring, springSmall, round, bolt, screw, wireFine,
    rotor, gear, gearSmall, frameGt, plate, plateDouble, plateDense,
    wireGtSingle, wireGtDouble, wireGtQuadruple, wireGtOctal, wireGtHex,
    pipeTinyFluid, pipeSmallFluid, pipeNormalFluid, pipeLargeFluid, pipeHugeFluid, pipeQuadrupleFluid, pipeNonupleFluid,
    pipeSmallItem, pipeNormalItem, pipeLargeItem, pipeHugeItem,
    block
}
