/* Stand-in for Minecraft 1.12.2's PlayerManager. */
package net.minecraft;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_743 {
    /**
     * Copy-on-write here, unlike Minecraft's plain list, so concurrent iteration never throws.
     */
    private final List<class_798> players = new CopyOnWriteArrayList<>();

    public List<class_798> method_10783() { return players; }

    public class_798 method_10779(UUID id) {
        return players.stream().filter(p -> id.equals(p.method_6099())).findFirst().orElse(null);
    }

    public class_798 method_2010(String name) {
        return players.stream().filter(p -> p.method_2518().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
