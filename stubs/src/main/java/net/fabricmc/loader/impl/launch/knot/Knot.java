package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stand-in for Fabric Loader's launcher. Each argument is a mod root, a folder or a jar with
 * fabric.mod.json at its top. Classes outside the shared packages are loaded child-first through
 * Mixin's transformer; then the mods' main entrypoints run, then the stand-in game.
 */
public final class Knot extends URLClassLoader {
  public static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
  static Knot loader;

  record Metadata(String getId, Version getVersion) implements ModMetadata {}

  record Container(ModMetadata getMetadata, List<Path> getRootPaths) implements ModContainer {}

  private Knot(URL[] urls) {
    super(urls, Knot.class.getClassLoader());
  }

  public static void main(String[] args) throws Exception {
    List<URL> urls = new ArrayList<>();
    List<JsonObject> descriptions = new ArrayList<>();
    // Each argument is taken as a mod root here, whereas Fabric Loader finds mods itself in the
    // game's mods folder and on the classpath.
    for (String arg : args) {
      Path path = Path.of(arg);
      urls.add(path.toUri().toURL());
      Path root = Files.isDirectory(path) ? path : FileSystems.newFileSystem(path).getPath("/");
      JsonObject description = JsonParser.parseString(Files.readString(root.resolve("fabric.mod.json"))).getAsJsonObject();
      String id = description.get("id").getAsString(), version = description.get("version").getAsString();
      MODS.put(id, new Container(new Metadata(id, () -> version), List.of(root)));
      descriptions.add(description);
    }
    for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
      urls.add(Path.of(entry).toUri().toURL());
    }
    loader = new Knot(urls.toArray(URL[]::new));

    MixinBootstrap.init();
    MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
    for (JsonObject description : descriptions) {
      // Only string entries are read; fabric.mod.json also allows objects with a config and an
      // environment, on which getAsString throws here.
      for (JsonElement config : description.has("mixins") ? description.getAsJsonArray("mixins") : List.<JsonElement>of()) {
        Mixins.addConfiguration(config.getAsString());
      }
    }
    Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
    gotoPhase.setAccessible(true);
    gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

    for (JsonObject description : descriptions) {
      JsonObject entrypoints = description.has("entrypoints") ? description.getAsJsonObject("entrypoints") : new JsonObject();
      // Only plain class names are handled; Fabric Loader also accepts entrypoint objects with a
      // language adapter and method or field references.
      for (JsonElement entrypoint : entrypoints.has("main") ? entrypoints.getAsJsonArray("main") : List.<JsonElement>of()) {
        ((ModInitializer) Class.forName(entrypoint.getAsString(), true, loader).getDeclaredConstructor().newInstance()).onInitialize();
      }
    }
    Class.forName("net.minecraft.client.main.Main", true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
  }

  @Override protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
    synchronized (getClassLoadingLock(name)) {
      Class<?> loaded = findLoadedClass(name);
      if (loaded != null) return loaded;
      URL url = name.matches("(java|org\\.spongepowered|org\\.objectweb|com\\.google|net\\.fabricmc\\.loader|net\\.fabricmc\\.api)\\..*")
          ? null : findResource(name.replace('.', '/') + ".class");
      if (url == null) return super.loadClass(name, resolve);
      try (InputStream input = url.openStream()) {
        byte[] bytes = MixinServiceKnot.transformer.transformClassBytes(name, name, input.readAllBytes());
        return defineClass(name, bytes, 0, bytes.length);
      } catch (IOException e) {
        throw new ClassNotFoundException(name, e);
      }
    }
  }
}
