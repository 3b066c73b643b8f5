/*
 * Catches lines sent by class_518 while no server runs in this process, and runs /e4all and /e4mc
 * itself through a fresh CommandE4mc instead of sending them. A failed permission check and any
 * class_55 from the command reach the player as a class_1990 message.
 */
package link.e4mc.mixin;

import java.util.Arrays;

import link.e4mc.E4mcClient;
import link.e4mc.command.CommandE4mc;

import net.minecraft.class_1061;
import net.minecraft.class_1990;
import net.minecraft.class_518;
import net.minecraft.class_55;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** With no active server, /e4all runs here on the client and is not sent. */
@Mixin(class_518.class)
public abstract class ClientPlayerEntityMixin {
    @Inject(method = "method_9720", at = @At("HEAD"), cancellable = true)
    private void e4mc$runOnClient(String message, CallbackInfo ci) {
        String[] words = message.split(" ");
        // Only the first word counts, so "/e4all" with any arguments matches but "/e4allx" does
        // not; with a server running the line passes on untouched.
        if (E4mcClient.activeServer != null || !(words[0].equals("/e4all") || words[0].equals("/e4mc"))) return;
        ci.cancel();
        class_1061 source = (class_1061) this;
        CommandE4mc command = new CommandE4mc();
        try {
            if (!command.method_3278(null, source)) throw new class_55("commands.generic.permission");
            // Arguments are the words after the command name; "/e4all voice retry" gives ["voice",
            // "retry"].
            command.method_3279(null, source, Arrays.copyOfRange(words, 1, words.length));
        } catch (class_55 e) {
            source.method_5505(new class_1990(e.getMessage(), e.method_116()));
        }
    }
}
