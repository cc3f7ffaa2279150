package norberel.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Starts the mod from target/classes in the stand-in host, with the real Mixin library, in a child JVM. */
public class BootTest {
  @Rule public TemporaryFolder temp = new TemporaryFolder();

  /**
   * Merged stdout and stderr of the last start call; the assertions use it as their message, so a
   * failure shows the child's whole log.
   */
  private String output;

  private int start(String... mods) throws Exception {
    List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.launch.knot.Knot", "target/classes"));
    command.addAll(List.of(mods));
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    // Reading to the end before waitFor drains the pipe, so the child cannot stall on a full
    // output buffer.
    output = new String(process.getInputStream().readAllBytes());
    return process.waitFor();
  }

  @Test public void startsAndRepairsTheStandInMods() throws Exception {
    String[] mods = new File("stubs/mods").list();
    for (int i = 0; i < mods.length; i++) mods[i] = "stubs/mods/" + mods[i];
    assertEquals(output, 0, start(mods));
    // The trailing newline makes each class name match whole, so a name that is only a prefix of a
    // longer one cannot pass.
    RepairPlugin.SITES.forEach((name, sites) -> assertTrue(output, output.contains("Corrected " + sites + " registration sites in " + name + "\n")));
    for (String line : new String[] {"[Norberel Boot Repairs] Targeted startup repairs active",
        "\nrctmod:loot_table/generic/common.json {\"pools\":[{\"entries\":[{\"type\":\"minecraft:empty\"},{",
        "\"textures\":{\"layer0\":\"dawnoftimebuilder:item/paper_wall_flat\",\"particle\":\"dawnoftimebuilder:block/paper_wall_flat\"}}\n",
        "\ncobblemonopponents:models/block/pokeball_trophy_java.json {\"parent\":\"cobblemonopponents:block/test_trophy\"}\n",
        "\ncobblemon:models/item/relic_coin_pouch_case.json {\"textures\":{\"0\":\"cobblemon:block/decorative/relic_coin_pouch\"}}\n",
        "\ncobblemon:sounds.json {\"pokemon.ponyta_galar.cry\":{\"sounds\":[{\"name\":\"cobblemon:pokemon/ponyta/ponyta_galarian_cry\"}]}}\n",
        "\nappleskin:lang/tr_tr.json ", "\ncobblemon:lang/en_us.json { \"item.cobblemon.relic_coin_pouch\": \"Relic Coin Pouch\" }\n"}) {
      assertTrue(line + " in\n" + output, output.contains(line));
    }
    // Listed and opened sounds.json are both repaired; the documentation file is not listed
    assertFalse(output, output.contains("galarian_ponyta_cry") || output.contains("dex_additions"));
  }

  @Test public void anotherModVersionStopsStartup() throws Exception {
    Path appleskin = temp.newFolder("appleskin").toPath();
    Files.writeString(appleskin.resolve("fabric.mod.json"), "{\"schemaVersion\":1,\"id\":\"appleskin\",\"version\":\"3.0.7\"}");
    assertNotEquals(0, start(appleskin.toString()));
    assertTrue(output, output.contains("Norberel Boot Repairs supports appleskin 3.0.6+mc1.21, not 3.0.7"));
    assertFalse(output, output.contains("Corrected"));
  }
}
