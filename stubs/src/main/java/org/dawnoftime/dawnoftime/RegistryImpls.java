package org.dawnoftime.dawnoftime;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1299;

/** Stand-in for a mod's registry implementations: one vanilla build, as RepairPlugin.SITES counts. */
public class RegistryImpls {
  public static class FabricEntitiesRegistry implements ModInitializer {
    @Override public void onInitialize() {
      new class_1299.class_1300<>().method_5905("silk");
    }
  }
}
