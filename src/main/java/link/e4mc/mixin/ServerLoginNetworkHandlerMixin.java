/*
 * Hooks both ends of class_2112.method_8056 and hands the work to LoginUuidFixHelper. It passes
 * the handler, its connection and a callback that wraps a reason string in class_1989 and calls
 * method_14978 with it.
 */
package link.e4mc.mixin;

import link.e4mc.LoginUuidFixHelper;

import net.minecraft.class_1957;
import net.minecraft.class_1982;
import net.minecraft.class_1989;
import net.minecraft.class_2077;
import net.minecraft.class_2112;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Runs the login hooks around the hello packet. */
@Mixin(class_2112.class)
public abstract class ServerLoginNetworkHandlerMixin {
    @Shadow @Final public class_1957 field_8951;

    @Shadow
    public abstract void method_14978(class_1982 reason);

    /**
     * Runs before the original body; a true result cancels the rest of method_8056, so the tail
     * hook below does not run for that packet.
     */
    @Inject(method = "method_8056", at = @At("HEAD"), cancellable = true)
    private void e4mc$preventHostImpersonation(class_2077 packet, CallbackInfo ci) {
        if (LoginUuidFixHelper.preventHostImpersonation(this, field_8951, packet.method_8059(),
                reason -> method_14978(new class_1989(reason)))) {
            ci.cancel();
        }
    }

    /**
     * Runs after the original method_8056 body has completed.
     */
    @Inject(method = "method_8056", at = @At("TAIL"))
    private void e4mc$resolveOfflineUuid(class_2077 packet, CallbackInfo ci) {
        LoginUuidFixHelper.resolveOfflineUuidTail(this, field_8951, reason -> method_14978(new class_1989(reason)));
    }
}
