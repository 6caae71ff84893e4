// Stand-in of Minecraft for building the companion.
package net.minecraft.client;

import java.util.Optional;
import java.util.UUID;

/**
 * Only the name can be read back here; Minecraft's User also returns the access token.
 */
public class User {
    private final String name;
    private final UUID uuid;
    private final String accessToken;
    private final Optional<String> xuid;
    private final Optional<String> clientId;

    public User(String name, UUID uuid, String accessToken, Optional<String> xuid, Optional<String> clientId) {
        this.name = name;
        this.uuid = uuid;
        this.accessToken = accessToken;
        this.xuid = xuid;
        this.clientId = clientId;
    }

    public String getName() { return name; }
}
