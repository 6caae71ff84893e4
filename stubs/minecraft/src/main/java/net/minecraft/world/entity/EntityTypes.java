// Stand-in of Minecraft for building the companion.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class EntityTypes {
    public static final EntityType<Player> PLAYER = register("player", new EntityType<>(null, 0.6f, 1.8f));
    public static final EntityType<ItemEntity> ITEM = register("item",
            new EntityType<>((t, level) -> new ItemEntity(level, 0, 0, 0, ItemStack.EMPTY), 0.25f, 0.25f));

    private EntityTypes() {}

    private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
        return BuiltInRegistries.ENTITY_TYPE.register(Identifier.fromNamespaceAndPath("minecraft", name), type);
    }
}
