/*
 * The first build's datafixer lookup throws, so later builds never run.
 */
package com.cobblemon.mod.common;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1299;

/** Stand-in for a mod's entity registrations: seven vanilla builds, as RepairPlugin.SITES counts. */
public class CobblemonEntities implements ModInitializer {
  @Override public void onInitialize() {
    new class_1299.class_1300<>().method_5905("pokemon");
    new class_1299.class_1300<>().method_5905("empty_pokeball");
    new class_1299.class_1300<>().method_5905("npc");
    new class_1299.class_1300<>().method_5905("boat");
    new class_1299.class_1300<>().method_5905("chest_boat");
    new class_1299.class_1300<>().method_5905("generic_bed");
    new class_1299.class_1300<>().method_5905("poke_bobber");
  }
}
