package net.fabricmc.loader.api;

import java.util.Collection;
import java.util.Optional;

import net.fabricmc.loader.impl.launch.knot.Knot;

/** Stand-in for Fabric Loader's FabricLoader: it answers from the mods that the stand-in host recorded. */
public interface FabricLoader {
  static FabricLoader getInstance() {
    return new FabricLoader() {};
  }

  default Optional<ModContainer> getModContainer(String id) {
    return Optional.ofNullable(Knot.MODS.get(id));
  }

  default boolean isModLoaded(String id) {
    return Knot.MODS.containsKey(id);
  }

  default Collection<ModContainer> getAllMods() {
    return Knot.MODS.values();
  }
}
