// Stand-in of Minecraft for building the companion.
package net.minecraft.world.item;

public class Item {
    private final String descriptionId;
    private final int maxDamage;

    public Item(String descriptionId, int maxDamage) { this.descriptionId = descriptionId; this.maxDamage = maxDamage; }

    public String getDescriptionId() { return descriptionId; }
    public int getMaxDamage() { return maxDamage; }
}
