// Stand-in of Minecraft for building the companion.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK;

    public boolean isFirstPerson() { return this == FIRST_PERSON; }
}
