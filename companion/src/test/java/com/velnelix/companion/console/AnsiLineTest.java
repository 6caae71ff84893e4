package com.velnelix.companion.console;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AnsiLineTest {
    @Test
    void plainTextDropsControlCharactersAndTurnsTabsIntoSpaces() {
        assertEquals("a bcd", AnsiLine.parse("a\tb\rc\u0001d").plain);
    }

    @Test
    void skipsCursorSequencesAndStopsAtAnUnfinishedOne() {
        assertEquals("done", AnsiLine.parse("\u001b[2Kdone\u001b[12").plain);
    }
}
