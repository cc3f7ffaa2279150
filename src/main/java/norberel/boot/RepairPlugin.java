/*
 * Enforces exact versions for the listed mods when the Mixin config loads, and skips mixins whose
 * target class belongs to a mod that is not loaded. After a mixin whose name ends in
 * RegistrationMixin is applied, transform rewrites the target class's bytecode. In most of the
 * listed classes, each builder method_5905(String) call becomes a no-argument build on the Fabric
 * builder interface. In the block-entity class, each choice-type lookup is redirected to an added
 * helper that returns null for the id "anomaly". A per-class site count must match exactly, or
 * startup stops.
 */
package norberel.boot;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.Label;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class RepairPlugin implements IMixinConfigPlugin {
  static final String BUILDER = "net/minecraft/class_1299$class_1300";
  static final String FABRIC_BUILDER = "net/fabricmc/fabric/api/object/builder/v1/entity/FabricEntityType$Builder";
  /**
   * Descriptor shared by the redirected lookup and the added helper: a type reference plus a
   * string id, returning a Type.
   */
  static final String CHOICE = "(Lcom/mojang/datafixers/DSL$TypeReference;Ljava/lang/String;)Lcom/mojang/datafixers/types/Type;";
  /**
   * The number of rewritten calls each target class must contain, keyed by dotted class name;
   * transform compares its count against this.
   */
  static final Map<String, Integer> SITES = Map.of(
      "com.cobblemon.mod.common.CobblemonEntities", 7,
      "biomesoplenty.init.ModEntities", 2,
      "biomesoplenty.init.ModBlockEntities", 1,
      "org.dawnoftime.dawnoftime.RegistryImpls$FabricEntitiesRegistry", 1,
      "com.gitlab.srcmc.rctmod.world.entities.TrainerAssociation", 1,
      "com.gitlab.srcmc.rctmod.world.entities.TrainerMob", 1);

  /**
   * Map.of has no defined iteration order, so when several mods mismatch, which one is reported
   * first is not fixed.
   */
  @Override public void onLoad(String mixinPackage) {
    // Only these exact versions of the present mods are supported
    Map.of(
        "cobblemon", "1.7.3+1.21.1",
        "biomesoplenty", "21.1.0.14",
        "dawnoftimebuilder", "1.6.6",
        "rctmod", "0.18.1-beta",
        "appleskin", "3.0.6+mc1.21").forEach((modId, expectedVersion) ->
      FabricLoader.getInstance().getModContainer(modId).ifPresent(container -> {
        // This is an exact string match, so any other version, newer or older, stops startup: an
        // Error, since Mixin drops a config whose plugin throws an Exception. An absent mod is not
        // checked.
        String actual = container.getMetadata().getVersion().getFriendlyString();
        if (!actual.equals(expectedVersion))
          throw new Error("Norberel Boot Repairs supports " + modId + " " + expectedVersion + ", not " + actual);
      }));
  }

  @Override public String getRefMapperConfig() { return null; }
  @Override public List<String> getMixins() { return List.of(); }
  @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
  @Override public void preApply(String targetClassName, ClassNode node, String mixinClassName, IMixinInfo info) {}

  /**
   * Decides by the target class's package prefix, not by the mixin name; targets outside the four
   * prefixes always apply.
   */
  @Override public boolean shouldApplyMixin(String className, String mixinClassName) {
    // Skip optional-mod mixins if mod not loaded
    String modId = className.startsWith("com.cobblemon.") ? "cobblemon" :
                   className.startsWith("biomesoplenty.") ? "biomesoplenty" :
                   className.startsWith("org.dawnoftime.") ? "dawnoftimebuilder" :
                   className.startsWith("com.gitlab.srcmc.rctmod.") ? "rctmod" : null;
    if(modId != null && !FabricLoader.getInstance().isModLoaded(modId)) return false;

    return true;
  }

  @Override
  public void postApply(String targetClassName, ClassNode node, String mixinClassName, IMixinInfo info) {
    // Runs after the mixin is merged, so the count also sees any code the mixin added to the
    // target.
    if (!mixinClassName.endsWith("RegistrationMixin")) return;
    transform(targetClassName, node);
  }

  /**
   * Operates only on a private ClassNode after Mixin applies a registration mixin.
   * If a class changes shape, the exact site count below stops startup.
   */
  public static void transform(String className, ClassNode node) {
    // The class name must be a key of SITES; postApply passes the target of every
    // RegistrationMixin here.
    int expectedSites = SITES.get(className);
    boolean isBlockEntities = className.equals("biomesoplenty.init.ModBlockEntities");
    int count = 0;
    for(MethodNode method : node.methods) {
      // toArray takes a snapshot, so inserting and removing nodes in the loop does not disturb the
      // iteration.
      for(AbstractInsnNode insn : method.instructions.toArray()) {
        if(!(insn instanceof MethodInsnNode call)) continue;
        // Before the call, the stack holds the builder and the String argument. POP drops the
        // String, CHECKCAST makes the builder the Fabric interface, and build() returns the same
        // entity type, so the stack after matches the original call.
        if(!isBlockEntities && call.owner.equals(BUILDER) && call.name.equals("method_5905") && call.desc.equals("(Ljava/lang/String;)Lnet/minecraft/class_1299;")) {
          InsnList replacement = new InsnList();
          replacement.add(new InsnNode(Opcodes.POP));
          replacement.add(new TypeInsnNode(Opcodes.CHECKCAST, FABRIC_BUILDER));
          replacement.add(new MethodInsnNode(Opcodes.INVOKEINTERFACE, FABRIC_BUILDER, "build", "()Lnet/minecraft/class_1299;", true));
          // The replacement is inserted before the old call is removed, so it keeps the call's
          // position in the list.
          method.instructions.insertBefore(call, replacement);
          method.instructions.remove(call);
          count++;
        } else if(isBlockEntities && call.owner.equals("net/minecraft/class_156") && call.name.equals("method_29187") && call.desc.equals(CHOICE)) {
          // Route the choice-type lookup through the helper added below
          call.owner = node.name;
          call.name = "norberel$getBlockEntityChoiceType";
          count++;
        }
      }
    }
    // For example, CobblemonEntities must yield exactly 7; 6 or 8 throws before any helper is
    // added.
    if(count != expectedSites) throw new IllegalStateException("Norberel repair refuses unknown bytecode in " + className + ": expected " + expectedSites + ", found " + count);
    if(isBlockEntities) {
      // Locals: slot 0 holds the type reference and slot 1 holds the string id.
      MethodNode helper = new MethodNode(Opcodes.ACC_PRIVATE | Opcodes.ACC_STATIC | Opcodes.ACC_SYNTHETIC,
          "norberel$getBlockEntityChoiceType", CHOICE, null, null);
      Label notAnomaly = new Label();
      helper.visitCode();
      // The constant is the receiver, so a null id yields false instead of throwing.
      helper.visitLdcInsn("anomaly");
      helper.visitVarInsn(Opcodes.ALOAD, 1);
      helper.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/lang/String", "equals", "(Ljava/lang/Object;)Z", false);
      // IFEQ branches when equals returned 0, that is, for any id other than "anomaly".
      helper.visitJumpInsn(Opcodes.IFEQ, notAnomaly);
      // "anomaly" gets no choice type
      helper.visitInsn(Opcodes.ACONST_NULL);
      helper.visitInsn(Opcodes.ARETURN);
      helper.visitLabel(notAnomaly);
      // The locals are unchanged and the stack is empty at the label, so a same-frame entry
      // describes it for the verifier.
      helper.visitFrame(Opcodes.F_SAME, 0, null, 0, null);
      helper.visitVarInsn(Opcodes.ALOAD, 0);
      helper.visitVarInsn(Opcodes.ALOAD, 1);
      helper.visitMethodInsn(Opcodes.INVOKESTATIC, "net/minecraft/class_156", "method_29187", CHOICE, false);
      helper.visitInsn(Opcodes.ARETURN);
      // At most two values are on the stack (the two pushed arguments), and there are two locals.
      helper.visitMaxs(2, 2);
      helper.visitEnd();
      node.methods.add(helper);
    }
    System.out.println("[Norberel Boot Repairs] Corrected " + count + " registration sites in " + className);
  }

}
