// Stand-in of Minecraft for building the companion.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    protected float health = 20f;
    private final Map<EquipmentSlot, ItemStack> armor = new EnumMap<>(EquipmentSlot.class);
    private ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY;

    public LivingEntity(EntityType<?> type, Level level) { super(type, level); }

    /**
     * Nothing here ever fills the armour map, so each slot reads empty, unlike Minecraft's worn
     * armour.
     */
    public ItemStack getItemBySlot(EquipmentSlot slot) { return armor.getOrDefault(slot, ItemStack.EMPTY); }
    public ItemStack getMainHandItem() { return mainHand; }
    public ItemStack getOffhandItem() { return offHand; }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem(); }
    public boolean isDeadOrDying() { return health <= 0f; }
}
