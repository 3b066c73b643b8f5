/*
 * Right after each class_765 is constructed, adds a new CommandE4mc to it through
 * class_981.method_3103, so every such command manager has /e4all from the start.
 */
package link.e4mc.mixin;

import link.e4mc.command.CommandE4mc;

import net.minecraft.class_765;
import net.minecraft.class_981;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Registers /e4all with every server's command manager. */
@Mixin(class_765.class)
public abstract class CommandManagerMixin {
    @Inject(method = "<init>", at = @At("RETURN"))
    private void e4mc$registerCommand(CallbackInfo ci) {
        ((class_981) (Object) this).method_3103(new CommandE4mc());
    }
}
