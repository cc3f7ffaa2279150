package net.minecraft;

import com.mojang.datafixers.DSL;
import com.mojang.datafixers.types.Type;

/** Stand-in for Minecraft's Util: like a development build, it has no datafixer for modded names. */
public final class class_156 {
  private class_156() {}

  public static Type<?> method_29187(DSL.TypeReference typeReference, String name) {
    throw new IllegalStateException("No data fixer registered for " + name);
  }
}
