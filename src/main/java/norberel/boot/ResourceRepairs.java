/*
 * Wraps resource stream suppliers so that five exact documents are edited when they are opened.
 * wrap only intercepts a path when the supplying mod id matches the one owner listed for it. The
 * returned supplier reads the original stream, parses it as a JSON object, applies the edit for
 * that path, and serves the result from memory. DOCUMENTS is filled once during class
 * initialization from a bundled line list.
 */
package norberel.boot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_7367;

/** Exact wrappers for broken mod resource documents. */
public final class ResourceRepairs {
  /** Exact documentation paths read from /norberel-document-paths.txt. */
  public static final Set<String> DOCUMENTS;

  static {
    // If the list is missing or unreadable, class initialization fails, and the class cannot be
    // used afterwards.
    try (InputStream input = ResourceRepairs.class.getResourceAsStream("/norberel-document-paths.txt")) {
      if (input == null) throw new IllegalStateException("Missing exact documentation-path list");
      // Each line becomes one entry; repeated lines collapse into one.
      DOCUMENTS = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8)).lines().collect(Collectors.toUnmodifiableSet());
    } catch (IOException ioe) {
      throw new ExceptionInInitializerError(ioe);
    }
  }

  private ResourceRepairs() {}

  public static class_7367<InputStream> wrap(String modId, String path, class_7367<InputStream> supplier) {
    // Each path maps to the only mod id allowed to supply it. For example, "cobblemon:sounds.json"
    // from mod id "cobblemon" is wrapped, but from any other id it is passed through; unknown
    // paths give null, so they are never wrapped.
    String owner = switch(path) {
      case "rctmod:loot_table/generic/common.json" -> "rctmod";
      case "dawnoftimebuilder:models/item/paper_wall_flat.json" -> "dawnoftimebuilder";
      case "cobblemonopponents:models/block/pokeball_trophy_java.json" -> "cobblemonopponents";
      case "cobblemon:sounds.json", "cobblemon:models/item/relic_coin_pouch_case.json" -> "cobblemon";
      default -> null;
    };
    if(!modId.equals(owner)) return supplier;
    // The work is deferred until the resource is opened and repeats on each open. IOException
    // escapes the lambda, which compiles only because the functional method declares it.
    return () -> {
      final String text;
      try (InputStream input = supplier.get()) {
        // The whole original stream is read and closed before any parsing.
        text = new String(input.readAllBytes(), StandardCharsets.UTF_8);
      }
      // Parsing runs for every wrapped path, including the relic pouch case, so each document must
      // be a JSON object or this throws.
      JsonObject root = JsonParser.parseString(text).getAsJsonObject();
      switch(path) {
        case "rctmod:loot_table/generic/common.json" -> {
          // Entries pointing at the training and evolution tables become empty entries
          for(JsonElement poolElement : root.getAsJsonArray("pools")) {
            JsonArray entries = poolElement.getAsJsonObject().getAsJsonArray("entries");
            for(JsonElement entryElement : entries) {
              JsonObject entry = entryElement.getAsJsonObject();
              // An entry with value "rctmod:generic/common/training" loses value and gets type
              // "minecraft:empty"; entries without a value are left alone.
              if(entry.has("value") && Set.of("rctmod:generic/common/training", "rctmod:generic/common/evolution").contains(entry.get("value").getAsString())) {
                entry.remove("value");
                entry.addProperty("type", "minecraft:empty");
              }
            }
          }
        }
        // Adds or overwrites the particle texture; the document must already have a textures
        // object.
        case "dawnoftimebuilder:models/item/paper_wall_flat.json" -> root.getAsJsonObject("textures").addProperty("particle", "dawnoftimebuilder:block/paper_wall_flat");
        case "cobblemonopponents:models/block/pokeball_trophy_java.json" -> {
          // Replace the model with one that only parents the test trophy block model
          root = new JsonObject();
          root.addProperty("parent", "cobblemonopponents:block/test_trophy");
        }
        // A plain text replacement keeps the original formatting: "block/decorative_items/x"
        // becomes "block/decorative/x".
        case "cobblemon:models/item/relic_coin_pouch_case.json" -> {
          // Point texture paths at the block/decorative/ folder
          return new ByteArrayInputStream(text.replace("block/decorative_items/", "block/decorative/")
              .getBytes(StandardCharsets.UTF_8));
        }
        case "cobblemon:sounds.json" -> {
          // Without this key, the original text is served unchanged.
          if(!root.has("pokemon.ponyta_galar.cry")) return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
          // Only the first sound entry is checked, and it is renamed only if it has the exact old
          // name.
          JsonObject sound = root.getAsJsonObject("pokemon.ponyta_galar.cry").getAsJsonArray("sounds").get(0).getAsJsonObject();
          if(sound.get("name").getAsString().equals("cobblemon:pokemon/ponyta/galarian_ponyta_cry"))
            sound.addProperty("name", "cobblemon:pokemon/ponyta/ponyta_galarian_cry");
        }
        default -> {}
      }
      // Re-serialized in compact form, without the original whitespace.
      return new ByteArrayInputStream(root.toString().getBytes(StandardCharsets.UTF_8));
    };
  }
}
