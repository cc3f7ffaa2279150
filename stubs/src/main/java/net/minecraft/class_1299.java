package net.minecraft;

import com.mojang.datafixers.DSL;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityType;

/** Stand-in for Minecraft's EntityType and its Builder, which Fabric API gives FabricEntityType.Builder. */
public class class_1299<T> {
  public static class class_1300<T> implements FabricEntityType.Builder<T> {
    /** Vanilla build: asks Util for the datafixer choice type of the name first. */
    public class_1299<T> method_5905(String name) {
      DSL.TypeReference entityTree = () -> "entity_tree";
      class_156.method_29187(entityTree, name);
      return build();
    }

    @Override public class_1299<T> build() {
      return new class_1299<>();
    }
  }
}
