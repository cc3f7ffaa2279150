/*
 * Hooks the resource-open method of Fabric's mod NIO resource pack so that each non-null resource
 * supplier it returns is passed through ResourceRepairs.wrap. The wrap call is keyed by the owning
 * mod's metadata id and the identifier's string form.
 */
package norberel.boot.mixin;

import norberel.boot.ResourceRepairs;

import java.io.InputStream;

import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.fabricmc.fabric.impl.resource.loader.ModNioResourcePack", remap = false)
public abstract class ResourceOpenMixin
{
    /**
     * Container of the mod that owns this pack; its metadata id tells ResourceRepairs which mod
     * the resource came from.
     */
    @Shadow
    private @Final ModContainer mod;

    @Inject(method = "method_14405", at = @At("RETURN"), cancellable = true, remap = false)
    private void norberel$resourceContent(class_3264 type, class_2960 id,
            CallbackInfoReturnable<class_7367<InputStream>> cir)
    {
        var content = cir.getReturnValue();
        // A null return means the pack has no such resource, so it stays null and the lookup
        // result is unchanged.
        if (content != null) {
            cir.setReturnValue(ResourceRepairs.wrap(mod.getMetadata().getId(), id.toString(), content));
        }
    }
}
