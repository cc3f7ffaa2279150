package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** Stand-in for Fabric Loader's ModContainer. */
public interface ModContainer {
  ModMetadata getMetadata();

  List<Path> getRootPaths();
}
