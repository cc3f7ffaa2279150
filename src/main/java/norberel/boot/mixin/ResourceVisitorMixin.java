/*
 * Alters the anonymous file visitor that Fabric uses to list resources under a mod's namespace
 * directory. At the start of visitFile, cobblemon paths listed in ResourceRepairs.DOCUMENTS are
 * skipped. The first String local stored in visitFile is rewritten to lowercase for appleskin's
 * Turkish lang file. Each supplier created from a path is wrapped by ResourceRepairs.wrap, keyed
 * by the pack's mod id and a namespace:path key. All three hooks read the visitor's captured
 * namespace root and namespace name.
 */
package norberel.boot.mixin;

import norberel.boot.ResourceRepairs;

import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import net.fabricmc.fabric.impl.resource.loader.ModNioResourcePack;
import net.minecraft.class_7367;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.fabricmc.fabric.impl.resource.loader.ModNioResourcePack$1", remap = false)
public abstract class ResourceVisitorMixin
{
    // Captured fields of the anonymous visitor, shadowed by their synthetic names
    @Shadow
    private @Final Path val$nsPath;

    @Shadow
    private @Final String val$namespace;

    @Shadow
    private @Final ModNioResourcePack this$0;

    @Inject(method = "visitFile(Ljava/nio/file/Path;Ljava/nio/file/attribute/BasicFileAttributes;)Ljava/nio/file/FileVisitResult;", at = @At("HEAD"), cancellable = true, remap = false)
    private void norberel$skipDocuments(Path path, BasicFileAttributes basicFileAttributes,
            CallbackInfoReturnable<FileVisitResult> cir)
    {
        // The path is made relative to the namespace root and backslashes become slashes, so it
        // matches entries written like "lang/x.json" on any file system.
        var relPath = val$nsPath.relativize(path).toString().replace('\\', '/');
        if (val$namespace.equals("cobblemon") && ResourceRepairs.DOCUMENTS.contains(relPath)) {
            // Setting CONTINUE at HEAD cancels the rest of visitFile, so the file is never
            // recorded while the walk goes on to later files.
            cir.setReturnValue(FileVisitResult.CONTINUE);
        }
    }

    // @formatter:off
    @ModifyVariable(
            method = "visitFile(Ljava/nio/file/Path;Ljava/nio/file/attribute/BasicFileAttributes;)Ljava/nio/file/FileVisitResult;",
            at = @At(value = "STORE"),
            ordinal = 0,
            remap = false
    )
    // @formatter:on
    private String norberel$localeCase(String relPath)
    {
        // Only the exact "lang/tr_TR.json" under appleskin is changed; "lang/tr_tr.json", or the
        // same path in another namespace, passes through as is.
        return val$namespace.equals("appleskin") && relPath.equals("lang/tr_TR.json") ? "lang/tr_tr.json" : relPath;
    }

    // @formatter:off
    @Redirect(
            method = "visitFile(Ljava/nio/file/Path;Ljava/nio/file/attribute/BasicFileAttributes;)Ljava/nio/file/FileVisitResult;",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_7367;create(Ljava/nio/file/Path;)Lnet/minecraft/class_7367;"
            ),
            remap = false
    )
    // @formatter:on
    private class_7367<InputStream> norberel$resourceContent(Path path)
    {
        // With namespace "cobblemon" and file "lang/en_us.json", the key is
        // "cobblemon:lang/en_us.json", the same namespace:path form that the direct-open hook gets
        // from id.toString().
        var relPath = val$nsPath.relativize(path).toString().replace('\\', '/');
        return ResourceRepairs.wrap(this$0.getFabricModMetadata().getId(), val$namespace + ":" + relPath,
                class_7367.create(path));
    }
}
