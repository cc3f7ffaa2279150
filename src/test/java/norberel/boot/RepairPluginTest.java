package norberel.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.ClassNode;

public class RepairPluginTest {
  @Test public void refusesAClassWhoseSiteCountDiffers() {
    IllegalStateException e = assertThrows(IllegalStateException.class,
        () -> RepairPlugin.transform("biomesoplenty.init.ModEntities", new ClassNode()));
    assertEquals("Norberel repair refuses unknown bytecode in biomesoplenty.init.ModEntities: expected 2, found 0", e.getMessage());
  }

  @Test public void onlyAnomalyLosesItsChoiceType() throws Exception {
    ClassNode node = new ClassNode();
    try (InputStream input = getClass().getResourceAsStream("/biomesoplenty/init/ModBlockEntities.class")) {
      new ClassReader(input).accept(node, 0);
    }
    RepairPlugin.transform("biomesoplenty.init.ModBlockEntities", node);
    // Flags 0 make ASM write the node's own max stack, locals and frames without recomputing them.
    ClassWriter writer = new ClassWriter(0);
    node.accept(writer);
    byte[] bytes = writer.toByteArray();
    // A fresh child loader defines the transformed bytes, taking the class name from them, while
    // class_156 and the other stubs resolve through the parent.
    var loader = new ClassLoader(getClass().getClassLoader()) {
      Class<?> define() { return defineClass(null, bytes, 0, bytes.length); }
    };
    Method choiceType = loader.define().getMethod("choiceType", String.class);
    assertNull(choiceType.invoke(null, "anomaly"));
    Throwable e = assertThrows(InvocationTargetException.class, () -> choiceType.invoke(null, "other")).getCause();
    assertEquals("No data fixer registered for other", e.getMessage());
  }

  @Test public void skipsTheMixinOfAnAbsentMod() {
    assertFalse(new RepairPlugin().shouldApplyMixin("com.cobblemon.mod.common.CobblemonEntities", "norberel.boot.mixin.RegistrationMixin"));
  }
}
