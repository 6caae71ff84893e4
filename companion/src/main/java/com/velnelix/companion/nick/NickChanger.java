package com.velnelix.companion.nick;

import com.velnelix.companion.Companion;
import com.velnelix.companion.mixin.MinecraftUserAccessor;
import com.velnelix.companion.rt.S;

import java.util.Optional;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.core.UUIDUtil;

/** Changes the client's user name; the chosen name is saved in the config. */
public final class NickChanger {
	public static final Pattern VALID = Pattern.compile(S.decrypt(""));

	private static User original;

	private NickChanger() {}

	public static String current() {
		return Minecraft.getInstance().getUser().getName();
	}

	public static String originalName() {
		return original != null ? original.getName() : current();
	}

	public static boolean changed() {
		return original != null && !original.getName().equals(current());
	}

	/** Applies the given name immediately and saves it; the original name resets instead. */
	public static void apply(String name) {
		Minecraft mc = Minecraft.getInstance();
		if (original == null) {
			original = mc.getUser();
		}
		if (name.equals(original.getName())) {
			reset();
			return;
		}
		User u = new User(name, UUIDUtil.createOfflinePlayerUUID(name), S.decrypt(""), Optional.empty(), Optional.empty());
		((MinecraftUserAccessor) mc).velnelix$setUser(u);
		Companion.config.nick = name;
		Companion.config.save();
	}

	public static void reset() {
		Minecraft mc = Minecraft.getInstance();
		if (original != null) ((MinecraftUserAccessor) mc).velnelix$setUser(original);
		Companion.config.nick = "";
		Companion.config.save();
	}

	/** Re-applies the saved nick if it is valid; a failing one is cleared. */
	public static void restore() {
		String n = Companion.config.nick;
		if (n == null || !VALID.matcher(n).matches()) return;
		try {
			apply(n);
		} catch (RuntimeException e) {
			Companion.config.nick = "";
		}
	}
}
