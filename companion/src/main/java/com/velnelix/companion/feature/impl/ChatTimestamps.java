/*
 * Prepends the local wall-clock time, with seconds when the seconds setting is on, to a chat
 * message passed in from outside, as a dark gray bracketed prefix.
 */
package com.velnelix.companion.feature.impl;

import com.velnelix.companion.feature.Feature;
import com.velnelix.companion.feature.Setting;
import com.velnelix.companion.rt.S;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** Prefixes chat messages with the local time. */
public final class ChatTimestamps extends Feature {
    public final Setting seconds = bool(S.d(""), false);

    /**
     * DateTimeFormatter instances are immutable, so they are built once and reused for every
     * message.
     */
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern(S.d(""));
    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern(S.d(""));

    public ChatTimestamps() {
        super(S.d(""), Category.INFO, false, -1,
                 S.d(""), 0xFF94A3B8);
    }

    public Component stamp(Component msg) {
        String t = LocalTime.now().format(seconds.on() ? HMS : HM);
        // The message is attached after the dark gray prefix as its sibling.
        return Component.literal("[" + t + "] ").withStyle(ChatFormatting.DARK_GRAY).append(msg);
    }
}
