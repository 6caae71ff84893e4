/*
 * Gson-populated macro definition; fields left out of the response stay null or false.
 */
package com.velnelix.api;

/** Macro definition (GET /bots/{id}/message-blocks). */
public class Macro {
    public String id;
    public String name;
    public String description;
    public String folder;
    public boolean enabled;
}
