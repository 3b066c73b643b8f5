/*
 * Marks each MinecraftServer as the active one when its constructor finishes. At the start of
 * method_3034 it clears that mark and stops and drops any hosting session.
 */
package link.e4mc.mixin;

import link.e4mc.E4mcClient;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Keeps E4mcClient.activeServer on the running server; its hosting session ends with it. */
@Mixin(MinecraftServer.class)
public abstract class MinecraftServerMixin {
    @Inject(method = "<init>", at = @At("RETURN"))
    private void e4mc$setActive(CallbackInfo ci) {
        E4mcClient.activeServer = (MinecraftServer) (Object) this;
    }

    @Inject(method = "method_3034", at = @At("HEAD"))
    private void e4mc$clearActive(CallbackInfo ci) {
        // The identity check stops an older server from clearing a newer one that has already
        // replaced it; the session is stopped either way.
        if (E4mcClient.activeServer == (Object) this) E4mcClient.activeServer = null;
        // Holding SESSION_LOCK means startHostSession cannot install a session between the null
        // check and the clearing.
        synchronized (E4mcClient.SESSION_LOCK) {
            if (E4mcClient.session != null) {
                E4mcClient.session.stop();
                E4mcClient.session = null;
            }
        }
    }
}
