package com.gitlab.srcmc.rctmod.world.entities;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1299;

/** Stand-in for a mod's entity registration: one vanilla build, as RepairPlugin.SITES counts. */
public class TrainerAssociation implements ModInitializer {
  @Override public void onInitialize() {
    new class_1299.class_1300<>().method_5905("trainer_association");
  }
}
