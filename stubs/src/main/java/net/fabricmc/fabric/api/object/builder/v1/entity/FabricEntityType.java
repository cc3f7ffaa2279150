package net.fabricmc.fabric.api.object.builder.v1.entity;

import net.minecraft.class_1299;

/** Stand-in for Fabric API's FabricEntityType: its Builder builds without a datafixer lookup. */
public interface FabricEntityType {
  interface Builder<T> {
    class_1299<T> build();
  }
}
