package net.fabricmc.fabric.impl.resource.loader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.function.BiConsumer;

import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

/** Stand-in for Fabric API's resource pack over a mod's root, in the shape that the mixins target. */
public class ModNioResourcePack {
  private final ModContainer mod;
  private final Path root;

  public ModNioResourcePack(ModContainer mod, Path root) {
    this.mod = mod;
    this.root = root;
  }

  public ModMetadata getFabricModMetadata() {
    return mod.getMetadata();
  }

  public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
    Path path = root.resolve(type.method_14413()).resolve(id.namespace()).resolve(id.path());
    return Files.isRegularFile(path) ? class_7367.create(path) : null;
  }

  public void findResources(class_3264 type, String namespace, String path,
      BiConsumer<class_2960, class_7367<InputStream>> consumer) throws IOException {
    Path nsPath = root.resolve(type.method_14413()).resolve(namespace);
    Path searchPath = nsPath.resolve(path);
    if (!Files.exists(searchPath)) return;
    // Every visited file is passed on and an I/O error escapes the walk; Fabric API instead skips
    // and logs paths that are not valid identifiers and catches and logs walk failures.
    Files.walkFileTree(searchPath, new SimpleFileVisitor<>() {
      @Override public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
        String filename = nsPath.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
        consumer.accept(new class_2960(namespace, filename), class_7367.create(file));
        return FileVisitResult.CONTINUE;
      }
    });
  }
}
