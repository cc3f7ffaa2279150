package biomesoplenty.init;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1299;

/** Stand-in for a mod's entity registrations: two vanilla builds, as RepairPlugin.SITES counts. */
public class ModEntities implements ModInitializer {
  @Override public void onInitialize() {
    new class_1299.class_1300<>().method_5905("boat");
    new class_1299.class_1300<>().method_5905("chest_boat");
  }
}
