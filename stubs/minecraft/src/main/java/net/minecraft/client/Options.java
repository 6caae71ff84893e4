// Stand-in of Minecraft for building the companion.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class Options {
    private static final KeyMapping.Category MOVEMENT = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("minecraft", "movement"));
    private static final KeyMapping.Category GAMEPLAY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("minecraft", "gameplay"));

    public final KeyMapping keyUp = key("key.forward", MOVEMENT);
    public final KeyMapping keyDown = key("key.back", MOVEMENT);
    public final KeyMapping keyLeft = key("key.left", MOVEMENT);
    public final KeyMapping keyRight = key("key.right", MOVEMENT);
    public final KeyMapping keyJump = key("key.jump", MOVEMENT);
    public final KeyMapping keyShift = key("key.sneak", MOVEMENT);
    public final KeyMapping keySprint = key("key.sprint", MOVEMENT);
    public final KeyMapping keyAttack = key("key.attack", GAMEPLAY);
    public final KeyMapping keyPlayerList = key("key.playerlist", GAMEPLAY);

    private final OptionInstance<Double> sensitivity = new OptionInstance<>(0.5);
    private final OptionInstance<Boolean> invertMouseY = new OptionInstance<>(false);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    private static KeyMapping key(String name, KeyMapping.Category category) {
        // Every key here starts unbound, while Minecraft gives these keys defaults, such as W for
        // forward and the left mouse button for attack.
        return new KeyMapping(name, InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(), category);
    }

    public OptionInstance<Double> sensitivity() { return sensitivity; }
    public OptionInstance<Boolean> invertMouseY() { return invertMouseY; }
    public OptionInstance<Integer> fov() { return fov; }
    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType type) { cameraType = type; }
}
