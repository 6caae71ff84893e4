/*
 * Plain Gson-mapped view of one bot from the bot listing. botStates groups requests by nodeId, and
 * isRunning treats a starting bot as running.
 */
package com.velnelix.api;

/** A bot (GET /bots). */
public class Bot {
    public String id;
    public String name;
    public String serverHost;
    public int serverPort;
    public String mcVersion;
    public String engine;
    public String username;
    public String nodeId;
    public String nodeName;
    public String state;
    public boolean statePending;

    public boolean isRunning() {
        // A null or unknown state, such as one still pending, gives false.
        return "running".equals(state) || "starting".equals(state);
    }
}
