package net.minecraft.client.main;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.fabric.impl.resource.loader.ModNioResourcePack;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

/** Stand-in for the Minecraft client: it lists and opens each mod's resources and prints them. */
public final class Main {
  private Main() {}

  /**
   * The arguments, here the mod roots, are ignored, unlike the real client entry point, which
   * parses them as game options.
   */
  public static void main(String[] args) throws IOException {
    for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
      Path root = mod.getRootPaths().get(0);
      ModNioResourcePack pack = new ModNioResourcePack(mod, root);
      for (class_3264 type : class_3264.values()) {
        for (String namespace : namespaces(root.resolve(type.method_14413()))) {
          pack.findResources(type, namespace, "", Main::print);
          if (type == class_3264.field_14188) {
            // Opened as the sound manager opens it
            class_2960 sounds = new class_2960(namespace, "sounds.json");
            class_7367<InputStream> content = pack.method_14405(type, sounds);
            if (content != null) print(sounds, content);
          }
        }
      }
    }
  }

  private static List<String> namespaces(Path directory) throws IOException {
    if (!Files.isDirectory(directory)) return List.of();
    try (Stream<Path> children = Files.list(directory)) {
      return children.map(child -> child.getFileName().toString()).sorted().toList();
    }
  }

  private static void print(class_2960 id, class_7367<InputStream> content) {
    try (InputStream input = content.get()) {
      System.out.println(id + " " + new String(input.readAllBytes(), StandardCharsets.UTF_8).strip());
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
