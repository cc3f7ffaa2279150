package biomesoplenty.init;

import com.mojang.datafixers.DSL;
import com.mojang.datafixers.types.Type;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_156;

/** Stand-in for a mod's block-entity registrations: one datafixer choice-type lookup, reached with "anomaly". */
public class ModBlockEntities implements ModInitializer {
  @Override public void onInitialize() {
    choiceType("anomaly");
  }

  public static Type<?> choiceType(String name) {
    DSL.TypeReference blockEntity = () -> "block_entity";
    return class_156.method_29187(blockEntity, name);
  }
}
