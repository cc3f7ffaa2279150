/*
 * Declares an empty mixin over several third-party entity and block-entity registration classes
 * without remapping; it adds no members or injections of its own.
 */
package norberel.boot.mixin;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(targets = {
        "com.cobblemon.mod.common.CobblemonEntities",
        "biomesoplenty.init.ModEntities",
        "biomesoplenty.init.ModBlockEntities",
        "org.dawnoftime.dawnoftime.RegistryImpls$FabricEntitiesRegistry",
        "com.gitlab.srcmc.rctmod.world.entities.TrainerAssociation",
        "com.gitlab.srcmc.rctmod.world.entities.TrainerMob"
}, remap = false)
public abstract class RegistrationMixin
{}
