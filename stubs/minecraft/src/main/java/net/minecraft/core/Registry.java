// Stand-in of Minecraft for building the companion.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Map<Identifier, T> values = new HashMap<>();
    private final Identifier defaultKey;

    public Registry(Identifier defaultKey) { this.defaultKey = defaultKey; }

    /**
     * Overwrites a duplicate id silently; Minecraft's registries reject one.
     */
    public <V extends T> V register(Identifier id, V value) {
        values.put(id, value);
        return value;
    }

    public T getValue(Identifier id) {
        T v = values.get(id);
        return v != null || defaultKey == null ? v : values.get(defaultKey);
    }

    public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(values.get(id)); }
}
