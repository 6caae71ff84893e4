// Stand-in of Minecraft for building the companion.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Identifier.fromNamespaceAndPath("minecraft", "air"));
    public static final Registry<Block> BLOCK = new Registry<>(Identifier.fromNamespaceAndPath("minecraft", "air"));
    /**
     * Unknown ids give null; Minecraft's entity registry defaults to pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(null);

    private BuiltInRegistries() {}
}
