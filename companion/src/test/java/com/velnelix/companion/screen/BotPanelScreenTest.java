/*
 * Checks that applyCompletion replaces only the trailing partial word with the completion, and
 * replaces the whole input when it is one word.
 */
package com.velnelix.companion.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BotPanelScreenTest {
    @Test
    void completionReplacesOnlyTheLastWord() {
        assertEquals("give Steve diamond_sword", BotPanelScreen.applyCompletion("give Steve dia", "diamond_sword"));
        assertEquals("gamemode", BotPanelScreen.applyCompletion("game", "gamemode"));
    }
}
