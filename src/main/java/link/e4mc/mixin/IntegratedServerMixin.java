/*
 * After class_601.method_3000 returns, starts a hosting session through
 * E4mcClient.startHostSession, but only when the returned string is non-null; a null return starts
 * nothing.
 */
package link.e4mc.mixin;

import link.e4mc.E4mcClient;

import net.minecraft.class_1157;
import net.minecraft.class_601;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Opening the world to LAN starts the hosting session. */
@Mixin(class_601.class)
public abstract class IntegratedServerMixin {
    @Inject(method = "method_3000", at = @At("RETURN"))
    private void e4mc$startSession(class_1157 gameMode, boolean cheats, CallbackInfoReturnable<String> cir) {
        if (cir.getReturnValue() != null) E4mcClient.startHostSession();
    }
}
