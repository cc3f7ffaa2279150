/*
 * Feeds ResourceRepairs.wrap in-memory suppliers and expects it to hand back the very same
 * supplier for an unrepaired path or mod, and unchanged bytes for a sounds.json without the Ponyta
 * cry.
 */
package norberel.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import net.minecraft.class_7367;

public class ResourceRepairsTest {
  private static class_7367<InputStream> text(String text) {
    return () -> new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
  }

  @Test public void leavesOtherPathsAndModsUntouched() {
    class_7367<InputStream> supplier = text("{}");
    // assertSame checks identity; the second call pairs the cobblemon sounds path with another mod
    // id, so the mod id must take part in the choice.
    assertSame(supplier, ResourceRepairs.wrap("cobblemon", "cobblemon:lang/en_us.json", supplier));
    assertSame(supplier, ResourceRepairs.wrap("biomesoplenty", "cobblemon:sounds.json", supplier));
  }

  @Test public void keepsSoundsWithoutThePonytaCryAsTheyWere() throws Exception {
    String sounds = "{ \"pokemon.ponyta.cry\": {\"sounds\": []} }";
    try (InputStream input = ResourceRepairs.wrap("cobblemon", "cobblemon:sounds.json", text(sounds)).get()) {
      assertEquals(sounds, new String(input.readAllBytes(), StandardCharsets.UTF_8));
    }
  }
}
