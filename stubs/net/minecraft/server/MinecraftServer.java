/* Stand-in for Minecraft 1.12.2's MinecraftServer: owner, online mode, a server thread for tasks, players, commands. */
package net.minecraft.server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import net.minecraft.*;

public abstract class MinecraftServer {
    private final String owner;
    private final ExecutorService thread = Executors.newSingleThreadExecutor(task -> new Thread(task, "Server thread"));
    private final class_743 players = new class_743();
    private final class_765 commands;
    private volatile boolean onlineMode = true;

    protected MinecraftServer(String owner) {
        this.owner = owner;
        commands = new class_765(this);
    }

    public abstract boolean method_2983();
    public String method_2974() { return owner; }
    public void method_3022(boolean online) { onlineMode = online; }
    public boolean method_2984() { return onlineMode; }
    public class_743 method_3004() { return players; }
    public class_1034 method_2971() { return commands; }
    /** Opens the world to LAN; only an integrated server can. */
    public String method_3000(class_1157 gameMode, boolean cheats) { return null; }
    public void method_3034() { thread.shutdown(); }

    /** Runs a task on the server thread (declared in the ThreadExecutor interface). */
    public ListenableFuture<Object> method_6635(Runnable task) {
        ListenableFutureTask<Object> future = ListenableFutureTask.create(task, null);
        thread.execute(future);
        return future;
    }

    public String[] method_2045() {
        return players.method_10783().stream().map(class_798::method_2518).toArray(String[]::new);
    }
}
