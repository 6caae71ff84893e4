// Stand-in of Minecraft for building the companion.
package net.minecraft.client.multiplayer.resolver;

public record ServerAddress(String host, int port) {
    /** host, host:port or [ipv6]:port; the port defaults to 25565. */
    public static ServerAddress parseString(String s) {
        String host = s.trim();
        int port = 25565;
        int colon = host.lastIndexOf(':');
        if (colon > 0 && (host.indexOf(':') == colon || host.startsWith("["))) {
            try {
                port = Integer.parseInt(host.substring(colon + 1));
                host = host.substring(0, colon);
            } catch (NumberFormatException ignored) {
                // no port given
            }
        }
        return new ServerAddress(host.replace("[", "").replace("]", ""), port);
    }
}
