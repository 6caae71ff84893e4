/*
 * Shows one bot's world on a full-screen view built from its console session and, while control is
 * on, sends the player's input to that bot. Each frame, extractRenderState drains mouse deltas
 * into yaw and pitch, then draws the world, crosshair, dig bar, top bar, status, chat, hotbar and
 * hints. In control mode, tick reads the bound movement keys and sends one input message when
 * something changed, when a look, slot or click is pending, or every 250 ms while keys are held.
 * yaw stays NaN until the bot's live data seeds it, and nothing is drawn or sent for look until
 * then. Typing mode trades the grabbed cursor for a chat field by rebuilding the widgets, which
 * runs init again.
 */
package com.velnelix.companion.screen;

import com.google.gson.JsonObject;
import com.velnelix.api.Bot;
import com.velnelix.api.ConsoleSocket;
import com.velnelix.companion.Companion;
import com.velnelix.companion.CompanionMod;
import com.velnelix.companion.console.AnsiLine;
import com.velnelix.companion.console.ConsoleSession;
import com.velnelix.companion.rt.S;
import com.velnelix.companion.ui.Draw;
import com.velnelix.companion.ui.FlatTextField;
import com.velnelix.companion.ui.Theme;
import com.velnelix.companion.view.BotHandState;
import com.velnelix.companion.view.BotViewRenderer;
import com.velnelix.companion.view.BotViewState;
import com.velnelix.companion.view.EntityStates;
import com.velnelix.companion.view.EntityTracks;
import com.velnelix.companion.view.Mesh;
import com.velnelix.companion.view.MouseLook;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

/**
 * Live view and control of a single bot: draws its world from the session's snapshot and, while in control,
 * forwards movement, look, clicks and hotbar changes to the bot.
 */
public class ControlScreen extends Screen {

	/**
	 * Pixel height of one wrapped chat row.
	 */
	private static final int LINE_H = 10;
	/**
	 * Added to the bot's feet Y to place the camera at eye height.
	 */
	private static final float EYE = 1.62f;

	private final Screen parent;
	private final String botId;
	/**
	 * When false, tick returns before reading any keys, so the screen only watches.
	 */
	private boolean control;

	/**
	 * Mouse handlers and tick change these keys in place; lastKeys holds a copy of what was last
	 * sent so changes can be detected, and null forces a resend.
	 */
	private final ConsoleSocket.Keys keys = new ConsoleSocket.Keys();
	private ConsoleSocket.Keys lastKeys;

	private long lastSend;
	/**
	 * NaN means not yet seeded from the bot; the ready check and updateLook both wait on it.
	 */
	private float yaw = Float.NaN, pitch;
	/**
	 * Set by mouse movement and cleared only when a throttled look send goes out.
	 */
	private boolean lookDirty;
	private int ticksSinceLook;
	/**
	 * A value of -1 means no local choice yet, so currentSlot falls back to the bot-reported slot.
	 */
	private int slot = -1;
	private boolean slotDirty;
	/**
	 * One-shot click sent with the next input message and then cleared; the held state lives in
	 * keys.
	 */
	private String pendingClick;

	private boolean typing;
	private FlatTextField chatField;
	private String chatText = "";
	/**
	 * A value of -1 means not cycling; otherwise it indexes the session's matches modulo their
	 * count.
	 */
	private int tabCycle = -1;
	/**
	 * Text last sent for completion; a reply is used only when the session's tabText equals it.
	 */
	private String tabBase;
	private int seenTabVersion;
	/**
	 * Lets applyTab set the field without its responder ending the cycle.
	 */
	private boolean applyingTab;

	private Mesh mesh;                     // snapshot mesh, rebuilt when the world version changes
	private final EntityStates entityStates = new EntityStates();

	private final EntityTracks.Track selfTrack = EntityTracks.selfTrack();
	private long lastMeshAt;

	// the rendered eye position follows the bot position with a short lerp, so movement glides
	private double viewX = Double.NaN, viewY, viewZ;
	/**
	 * Zero marks the first frame, which takes a full lerp step.
	 */
	private long lastFrame;
	private boolean thirdPerson;
	/**
	 * A value of -1 hides the dig progress bar.
	 */
	private float lastDig = -1;

	// the first-person hand swings while attacking or digging
	private static final long SWING_MS = 300;
	private long swingAt;

	/**
	 * Reused every frame; its skin is filled once, on first use.
	 */
	private final AvatarRenderState handAvatar = new AvatarRenderState();

	public ControlScreen(Screen parent, String botId, boolean control) {
		super(Companion.tr(S.d("")));
		this.parent = parent;
		this.botId = botId;
		this.control = control;
	}

	private ConsoleSession session() {
		return Companion.consoleFor(botId);
	}

	@Override
	protected void init() {
		ConsoleSession s = session();
		if (s != null) {
			s.setLive(true);
			// Loads the snapshot only when the world is not loaded yet, so reopening keeps the
			// current world.
			if (!s.world.loaded()) s.loadSnapshot();
			// Asks for the inventory once, when the session has none yet.
			if (s.socket() != null && s.inventory == null) s.socket().requestInventory();
			// Syncs the seen version so a completion reply that arrived before this screen opened
			// is not applied.
			seenTabVersion = s.tabVersion;
		}
		if (typing) {
			// The field is at most 420 pixels wide and keeps 10-pixel margins on narrow windows.
			int cw = Math.min(420, width - 20);
			chatField = new FlatTextField(font, 10, height - 34, cw, 20, Companion.tr(S.d("")));
			chatField.setMaxLength(256);
			chatField.setValue(chatText);
			// Any edit by the user ends tab cycling, but applyTab's own setValue does not.
			chatField.setResponder(v -> {
				chatText = v;
				if (!applyingTab) tabCycle = -1;
			});
			addRenderableWidget(chatField);
			setFocused(chatField);
			chatField.setFocused(true);
			// Releases the cursor so it can reach the chat field.
			setGrab(false);
		} else {
			chatField = null;
			setGrab(true);
		}
	}

	/** Grabs (and keeps centered) - or releases - the system cursor; relative deltas drive the view. */
	private void setGrab(boolean grab) {
		Window w = minecraft.getWindow();
		// Both grab and release place the cursor at the window centre.
		double cx = w.getScreenWidth() / 2.0, cy = w.getScreenHeight() / 2.0;
		if (grab) InputConstants.grabMouse(w, cx, cy);
		else InputConstants.releaseMouse(w, cx, cy);
		MouseLook.setActive(grab);
	}

	/** Releases every input the bot may still believe is held. */
	private void releaseKeys() {
		ConsoleSession s = session();
		ConsoleSocket sock = s == null ? null : s.socket();
		keys.forward = keys.back = keys.left = keys.right = keys.jump = keys.sneak = keys.sprint = keys.attack = keys.use = false;
		// An all-false Keys with NaN look, a null click and slot -1 tells the bot to let go
		// without changing its view or slot, the same convention tick uses.
		if (sock != null) sock.input(new ConsoleSocket.Keys(), Float.NaN, Float.NaN, null, -1);
		// Null makes the next send go out even if the keys match the last ones sent.
		lastKeys = null;
	}

	@Override
	public void removed() {
		// Checks the global console rather than session(), so if it has moved to another bot, that
		// session is left alone.
		ConsoleSession s = Companion.console;
		if (s != null && s.botId.equals(botId)) {
			if (control) releaseKeys();
			s.setLive(false);
		}
		// The cursor is released whether or not a session exists.
		setGrab(false);
	}

	private void setControl(boolean on) {
		// Returns when the state is unchanged, so no duplicate panel line is written.
		if (control == on) return;
		if (!on) releaseKeys();
		control = on;
		// Turning control on marks the look dirty so the bot is turned to the screen's view on the
		// first send.
		lookDirty = on;
		ConsoleSession s = session();
		if (s != null) s.panelLine(Companion.tr(on ? S.d("") : S.d("")).getString(), ConsoleSession.PANEL_COLOR);
	}

	// --- input ---------------------------------------------------------------------------------

	private static boolean down(KeyMapping m) {
		// Only keyboard bindings count; a movement action bound to a mouse button reads as not
		// held.
		InputConstants.Key k = KeyMappingHelper.getBoundKeyOf(m);
		return k.getType() == InputConstants.Type.KEYBOARD && InputConstants.isKeyDown(k.getValue());
	}

	private static boolean is(KeyMapping m, int keyCode) {
		InputConstants.Key k = KeyMappingHelper.getBoundKeyOf(m);
		return k.getType() == InputConstants.Type.KEYBOARD && k.getValue() == keyCode;
	}

	@Override
	public void tick() {
		ConsoleSession s = session();
		if (s == null) return;
		// Advances the session every tick, even when this screen is only watching.
		s.tick();

		JsonObject bp = s.liveBot;
		// Seeds yaw and pitch once; after that the mouse owns them and the bot's reported values
		// are ignored.
		if (Float.isNaN(yaw) && bp != null) {
			yaw = bp.get(S.d("")).getAsFloat();
			pitch = bp.has(S.d("")) ? bp.get(S.d("")).getAsFloat() : 0;
		}

		// Completion replies arrive asynchronously and bump tabVersion; each new version is looked
		// at once.
		if (typing && chatField != null && s.tabVersion != seenTabVersion) {
			seenTabVersion = s.tabVersion;
			// A reply for older text, or with no matches, is ignored.
			if (s.tabText != null && s.tabText.equals(tabBase) && !s.tabMatches.isEmpty()) {
				tabCycle = 0;
				applyTab(s);
			}
		}

		if (!control) return;

		// movement reads the player's own bindings, so re-mapping the movement keys just works
		if (!typing) {
			keys.forward = down(minecraft.options.keyUp);
			keys.back = down(minecraft.options.keyDown);
			keys.left = down(minecraft.options.keyLeft);
			keys.right = down(minecraft.options.keyRight);
			keys.jump = down(minecraft.options.keyJump);
			keys.sneak = down(minecraft.options.keyShift);
			keys.sprint = down(minecraft.options.keySprint);
		} else {
			// Typing clears movement but leaves attack and use, which only the mouse handlers
			// change.
			keys.forward = keys.back = keys.left = keys.right = keys.jump = keys.sneak = keys.sprint = false;
		}

		// send on change (and every 250 ms while keys are held); look updates go out at most every other tick
		ticksSinceLook++;
		ConsoleSocket sock = s.socket();
		long now = System.currentTimeMillis();
		boolean moved = !keys.same(lastKeys);
		// Look is throttled to every second tick.
		boolean lookDue = lookDirty && ticksSinceLook >= 2;
		if (sock != null && (moved || lookDue || slotDirty || pendingClick != null
				|| (keys.any() && now - lastSend >= 250))) {
			// Yaw and pitch also ride along with movement changes, but only a due look clears
			// lookDirty. For example, if keys change one tick after a mouse move, the look is sent
			// then and again on the next tick.
			sock.input(keys, (lookDue || moved) ? yaw : Float.NaN, (lookDue || moved) ? pitch : Float.NaN,
					pendingClick, slotDirty ? slot : -1);
			lastKeys = keys.copy();
			lastSend = now;
			if (lookDue) {
				lookDirty = false;
				ticksSinceLook = 0;
			}
			slotDirty = false;
			pendingClick = null;
		}
	}

	private void applyTab(ConsoleSession s) {
		if (tabCycle < 0 || s.tabMatches.isEmpty()) return;
		// The index wraps: with 3 matches, tabCycle 4 picks match 1.
		String v = BotPanelScreen.applyCompletion(tabBase, s.tabMatches.get(tabCycle % s.tabMatches.size()));
		applyingTab = true;
		chatField.setValue(v);
		applyingTab = false;
		// Puts the cursor after the completed text so typing continues from there.
		chatField.moveCursorToEnd(false);
	}

	/** Applies buffered mouse movement to yaw/pitch; called every frame. */
	private void updateLook() {
		// Drains even while typing or unseeded, so stale deltas never jump the view later.
		double[] d = MouseLook.drain();
		if (typing || Float.isNaN(yaw)) return;
		double dx = d[0], dy = d[1];
		if (dx == 0 && dy == 0) return;
		// With sensitivity 0.5, sens is 0.5 and f is 0.125 × 8 × 0.15 = 0.15 degrees per unit of
		// mouse movement.
		double sens = minecraft.options.sensitivity().get() * 0.6 + 0.2;
		double f = sens * sens * sens * 8.0 * 0.15;
		yaw += dx * f;
		pitch = (float) Math.max(-90.0, Math.min(90.0, pitch + dy * f * (minecraft.options.invertMouseY().get() ? -1 : 1)));
		// Yaw is wrapped only beyond ±3600 degrees, keeping float precision; 3700 becomes 100.
		if (yaw > 3600 || yaw < -3600) yaw %= 360f;
		lookDirty = true;
	}

	@Override
	public boolean keyPressed(net.minecraft.client.input.KeyEvent input) {
		int key = input.key();
		if (typing) {
			if (key == 41) { // Escape
				stopTyping();
				return true;
			}
			if (key == 40 || key == 88) { // Enter, keypad Enter
				String text = chatField == null ? "" : chatField.getValue().trim();
				ConsoleSession s = session();
				// Blank text sends nothing, but Enter still clears the draft and leaves typing.
				if (!text.isEmpty() && s != null) s.sendCommand(text);
				chatText = "";
				stopTyping();
				return true;
			}
			if (key == 43 && chatField != null) { // Tab
				ConsoleSession s = session();
				if (s == null) return true;
				// While cycling, Tab moves to the next match locally; otherwise it asks the server
				// for completions of the current text.
				if (tabCycle >= 0 && !s.tabMatches.isEmpty()) {
					tabCycle++;
					applyTab(s);
				} else if (s.socket() != null && !chatField.getValue().isEmpty()) {
					tabBase = chatField.getValue();
					s.socket().tab(tabBase);
				}
				return true;
			}
			// Other keys go to the chat field.
			return super.keyPressed(input);
		}
		if (key == 41) { // Escape
			onClose();
			return true;
		}
		// Checked after Escape but before F5 and the chat keys, so the takeover binding wins over
		// those.
		if (is(CompanionMod.takeoverKey(), key)) {
			setControl(!control);
			return true;
		}
		if (key == 62) { // F5
			thirdPerson = !thirdPerson;
			return true;
		}
		if (key == 23 || key == 40 || key == 56) { // T, Enter, slash
			typing = true;
			// Slash starts from preset text; T and Enter keep the earlier draft.
			chatText = key == 56 ? S.d("") : chatText;
			// Runs init again, which builds the chat field now that typing is true.
			rebuildWidgets();
			return true;
		}
		if (control && key >= 30 && key <= 38) { // digits 1-9
			// Key 30 maps to slot 0 and key 38 to slot 8.
			slot = key - 30;
			slotDirty = true;
			return true;
		}
		// Every key is consumed so none falls through to default screen handling.
		return true;
	}

	@Override
	public boolean charTyped(net.minecraft.client.input.CharacterEvent input) {
		if (!typing) return false;
		return super.charTyped(input);
	}

	private void stopTyping() {
		typing = false;
		tabCycle = -1;
		rebuildWidgets();
	}

	@Override
	public boolean mouseClicked(net.minecraft.client.input.MouseButtonEvent click, boolean doubled) {
		if (typing) return super.mouseClicked(click, doubled);
		// Clicks are swallowed while only watching.
		if (!control) return true;
		if (click.button() == 1) {
			keys.attack = true;
			pendingClick = S.d("");
		} else if (click.button() == 3) {
			keys.use = true;
			pendingClick = S.d("");
		}
		return true;
	}

	@Override
	public boolean mouseReleased(net.minecraft.client.input.MouseButtonEvent click) {
		// Releases clear the flags even outside control, so nothing stays held after control turns
		// off.
		if (click.button() == 1) keys.attack = false;
		else if (click.button() == 3) keys.use = false;
		// Returns false unless the chat field had a chance to handle the release.
		return typing && super.mouseReleased(click);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		if (typing || !control || scrollY == 0) return false;
		int cur = slot >= 0 ? slot : currentSlot(session());
		// Positive scroll moves to a lower slot and wraps: from slot 0, floorMod(-1, 9) gives 8.
		slot = Math.floorMod(cur - (int) Math.signum(scrollY), 9);
		slotDirty = true;
		return true;
	}

	/** The bot's currently selected hotbar slot: last one we changed, else the bot-reported one. */
	private int currentSlot(ConsoleSession s) {
		if (slot >= 0) return slot;
		if (s != null && s.liveBot != null && s.liveBot.has(S.d("")))
			return s.liveBot.get(S.d("")).getAsInt();
		if (s != null && s.inventory != null && s.inventory.has(S.d("")))
			return s.inventory.get(S.d("")).getAsInt() - 36;
		return 0;
	}

	// --- rendering -----------------------------------------------------------------------------

	@Override
	public void extractBackground(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		graphics.fill(0, 0, width, height, 0xFF78A7FF);
	}

	@Override
	public void extractRenderState(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		// The look is updated before drawing so this frame already uses the latest mouse deltas.
		updateLook();
		extractBackground(graphics, mouseX, mouseY, delta);
		ConsoleSession s = session();
		Bot b = Companion.botById(botId);
		JsonObject bp = s == null ? null : s.liveBot;

		// The world is drawn only with a loaded world, live bot data and a seeded yaw; otherwise a
		// message is shown.
		boolean ready = s != null && s.world.loaded() && bp != null && !Float.isNaN(yaw);
		if (ready) {
			drawWorld(graphics, s, bp);
			// The crosshair is drawn only in first person.
			if (!thirdPerson) {
				int cx = width / 2, cy = height / 2;
				graphics.fill(cx - 4, cy, cx + 5, cy + 1, 0xCCFFFFFF);
				graphics.fill(cx, cy - 4, cx + 1, cy + 5, 0xCCFFFFFF);
			}
			// The bar is 40 pixels at full progress: lastDig 0.5 gives 20 pixels and the label 50.
			if (lastDig >= 0) {
				String dp = Companion.tr(S.d(""), Math.round(lastDig * 100)).getString();
				int cx = width / 2, cy = height / 2 + 10;
				graphics.fill(cx - 21, cy, cx + 21, cy + 4, 0xA0000000);
				graphics.fill(cx - 20, cy + 1, cx - 20 + Math.round(40 * lastDig), cy + 3, Theme.ACCENT);
				graphics.text(font, dp, cx - font.width(dp) / 2, cy + 6, 0xFFFFFFFF, true);
			}
		} else {
			graphics.fill(0, 0, width, height, 0xF0070809);
			String m = Companion.tr(s != null && s.inGame() ? S.d("") : S.d("")).getString();
			graphics.text(font, m, width / 2 - font.width(m) / 2, height / 2 - 4, Theme.FAINT);
		}

		drawTopBar(graphics, s, b);
		drawStatus(graphics, bp);
		drawChat(graphics, s, 10, height - 78, Math.min(width - 20, 420));
		drawHotbar(graphics, s);
		drawHints(graphics);
		// Called last so the widgets draw above the HUD.
		super.extractRenderState(graphics, mouseX, mouseY, delta);
	}

	/** Rebuilds the mesh at most every 250 ms, lerps the eye toward the bot, then queues the world view,
	 *  the first-person hand and the name tags. */
	private void drawWorld(net.minecraft.client.gui.GuiGraphicsExtractor graphics, ConsoleSession s, JsonObject bp) {
		long now = System.currentTimeMillis();
		// After the first build, a new world version is taken at most every 250 ms, so a burst of
		// edits costs one rebuild.
		if (mesh == null || (mesh.version != s.world.version && now - lastMeshAt > 250)) {
			lastMeshAt = now;
			mesh = Mesh.build(s.world.copy());
		}

		double tx = bp.get(S.d("")).getAsDouble(), ty = bp.get(S.d("")).getAsDouble(), tz = bp.get(S.d("")).getAsDouble();
		// lerp the rendered position toward the bot: big jumps snap instead of smearing
		float dt = lastFrame == 0 ? 1f : Math.min(1f, (now - lastFrame) / 120f);
		lastFrame = now;
		// A jump of more than 8 blocks (the sum of the axis distances) snaps, as does the first
		// frame.
		if (Double.isNaN(viewX) || Math.abs(tx - viewX) + Math.abs(ty - viewY) + Math.abs(tz - viewZ) > 8) {
			viewX = tx;
			viewY = ty;
			viewZ = tz;
		} else {
			viewX += (tx - viewX) * dt;
			viewY += (ty - viewY) * dt;
			viewZ += (tz - viewZ) * dt;
		}
		float vyaw = yaw, vpitch = pitch;
		double cx = viewX, cy = viewY + EYE, cz = viewZ;
		if (thirdPerson) {
			double ry = Math.toRadians(vyaw), rp = Math.toRadians(vpitch);
			// Forward vector from yaw and pitch; third person pulls the camera 4 blocks back along
			// it.
			double fx = -Math.sin(ry) * Math.cos(rp), fy = -Math.sin(rp), fz = Math.cos(ry) * Math.cos(rp);
			cx -= fx * 4;
			cy -= fy * 4;
			cz -= fz * 4;
		}

		float fov = minecraft.options.fov().get();
		BotViewRenderer.fov = fov;

		// entities with a render state are drawn as models, the rest as primitive boxes
		List<EntityTracks.Track> live = s.entities.at(now);
		// Age counts 50 ms ticks and wraps every 1,000,000 ms so the float keeps its precision.
		float age = (now % 1000000) / 50f;
		List<net.minecraft.client.renderer.entity.state.EntityRenderState> states = new ArrayList<>();
		// Six floats per box; the colour is stored as the raw bits of the int inside a float.
		float[] boxes = new float[(live.size() + 1) * 6];
		int nbox = 0;
		Set<String> liveIds = new HashSet<>();
		for (EntityTracks.Track t : live) {
			liveIds.add(t.id);
			net.minecraft.client.renderer.entity.state.EntityRenderState st =
					entityStates.state(t, EntityStates.typeOf(t), age);
			if (st != null) {
				states.add(st);
				continue;
			}
			// primitive boxes: x y z, w h, color bits
			float w, h;
			int col;
			if (S.d("").equals(t.kind)) {
				w = 0.6f;
				h = 1.8f;
				col = 0x4FA3FF;
			} else if (S.d("").equals(t.kind)) {
				w = 0.7f;
				h = 1.0f;
				col = 0xE04848;
			} else if (!t.item.isEmpty()) {
				w = 0.25f;
				h = 0.25f;
				col = 0xFFD34D;
			} else {
				w = 0.5f;
				h = 0.5f;
				col = 0xA0A0A0;
			}
			int o = nbox * 6;
			boxes[o] = (float) t.x;
			boxes[o + 1] = (float) t.y;
			boxes[o + 2] = (float) t.z;
			boxes[o + 3] = w;
			boxes[o + 4] = h;
			boxes[o + 5] = Float.intBitsToFloat(col);
			nbox++;
		}
		if (thirdPerson) {
			selfTrack.kind = S.d("");
			Bot bot = Companion.botById(botId);
			selfTrack.name = bot != null && bot.username != null ? bot.username : S.d("");
			selfTrack.x = viewX;
			selfTrack.y = viewY;
			selfTrack.z = viewZ;
			selfTrack.yaw = yaw;
			selfTrack.head = yaw;
			selfTrack.pitch = pitch;
			liveIds.add(selfTrack.id);
			net.minecraft.client.renderer.entity.state.EntityRenderState st =
					entityStates.state(selfTrack, net.minecraft.world.entity.EntityTypes.PLAYER, age);
			if (st != null) states.add(st);
		}
		// Drops cached render states for entities gone this frame, including the self track in
		// first person.
		entityStates.retain(liveIds);

		BotViewState vs =
				new BotViewState(0, 0, width, height,
						((com.velnelix.companion.mixin.GuiGraphicsExtractorAccessor) graphics).velnelix$scissorStack().peek(),
						cx, cy, cz, vyaw, vpitch, fov, mesh, boxes, nbox, states);
		// crack overlay: the live dig progress drawn on the block the bot is looking at
		float digP = s.digProgress(now);
		if (s.liveLook != null) {
			String id = s.world.get(s.liveLook[0], s.liveLook[1], s.liveLook[2]);
			// Blocks whose id starts with one of these prefixes get no highlight or crack.
			if (id != null && !id.startsWith(S.d(""))
					&& !id.startsWith(S.d("")) && !id.startsWith(S.d(""))) {
				vs.look = s.liveLook;
				// Progress maps to crack stages 0–9: 0.37 gives 3, and 1.0 gives 10, capped at 9.
				if (digP >= 0) vs.crack = Math.min(9, (int) (digP * 10));
			}
		}
		// The bar shows only when a crack is drawn.
		lastDig = vs.crack >= 0 ? digP : -1;
		((com.velnelix.companion.mixin.GuiGraphicsExtractorAccessor) graphics)
				.velnelix$guiRenderState().addPicturesInPictureState(vs);

		// the bot's own hand in first person: its held item, swinging while attacking or digging
		if (!thirdPerson) {
			boolean swingingNow = (control && keys.attack) || digP >= 0;
			// While swinging, the swing restarts every 300 ms; swing is the 0–1 fraction since the
			// last start, so 150 ms in gives 0.5.
			if (swingingNow && now - swingAt >= SWING_MS) swingAt = now;
			float swing = now - swingAt < SWING_MS ? (now - swingAt) / (float) SWING_MS : 0f;
			JsonObject held = com.velnelix.companion.ui.Items.bySlot(s.inventory)
					.get(36 + currentSlot(s));
			net.minecraft.world.item.ItemStack stack = held == null
					? net.minecraft.world.item.ItemStack.EMPTY
					: com.velnelix.companion.ui.Items.icon(
							com.velnelix.companion.ui.Items.str(held, S.d("")));
			if (handAvatar.skin == null) {
				Bot bot = Companion.botById(botId);
				String uname = bot != null && bot.username != null ? bot.username : S.d("");
				// The skin comes from the offline UUID of the username and is not refreshed
				// afterwards.
				handAvatar.skin = net.minecraft.client.resources.DefaultPlayerSkin
						.get(net.minecraft.core.UUIDUtil.createOfflinePlayerUUID(uname));
			}
			((com.velnelix.companion.mixin.GuiGraphicsExtractorAccessor) graphics)
					.velnelix$guiRenderState()
					.addPicturesInPictureState(new BotHandState(0, 0, width, height,
							((com.velnelix.companion.mixin.GuiGraphicsExtractorAccessor) graphics)
									.velnelix$scissorStack().peek(),
							stack, handAvatar, swing));
		}

		// name tags for tracked entities of one kind, projected through the same view matrix
		org.joml.Matrix4f vm = new org.joml.Matrix4f()
				.perspective((float) Math.toRadians(fov), width / (float) height, 0.05f, 512f)
				.rotateX((float) Math.toRadians(vpitch))
				.rotateY((float) Math.toRadians(vyaw + 180));
		for (EntityTracks.Track t : live) {
			if (!S.d("").equals(t.kind)) continue;
			org.joml.Vector4f p = new org.joml.Vector4f((float) (t.x - cx), (float) (t.y + 2.1 - cy),
					(float) (t.z - cz), 1f).mul(vm);
			// Points behind or right at the camera are skipped.
			if (p.w <= 0.1f) continue;
			// Normalized device coordinates become pixels: x/w of 0 lands at width / 2.
			float sx = (p.x / p.w + 1) * 0.5f * width, sy = (1 - p.y / p.w) * 0.5f * height;
			// Tags slightly off screen are still drawn so they slide out instead of popping.
			if (sx < -50 || sx > width + 50 || sy < -20 || sy > height + 20) continue;
			String n = t.name;
			int pw = font.width(n);
			graphics.fill((int) sx - pw / 2 - 2, (int) sy - 2, (int) sx + pw / 2 + 2, (int) sy + 9, 0x80000000);
			graphics.text(font, n, (int) sx - pw / 2, (int) sy, 0xFFFFFFFF, false);
		}
	}

	private void drawTopBar(net.minecraft.client.gui.GuiGraphicsExtractor graphics, ConsoleSession s, Bot b) {
		graphics.fill(0, 0, width, 22, 0xB0101214);
		boolean inGame = s != null && s.inGame();
		// The dot shows control, in game or offline, in that order of priority.
		Draw.dot(graphics, 8, 7, 8, control ? Theme.DANGER : inGame ? Theme.ACCENT : Theme.OFFLINE);
		String title = Companion.tr(control ? S.d("") : S.d("")).getString() + "" + (b == null ? "" : b.name);
		graphics.text(font, Draw.fit(font, title, width - 160), 22, 7, Theme.TEXT);
		String status = s == null || !s.connected ? Companion.tr(S.d("")).getString() : inGame ? Companion.tr(S.d("")).getString() : Companion.tr(S.d("")).getString();
		graphics.text(font, status, width - 8 - font.width(status), 7, inGame ? Theme.ACCENT : Theme.WARN);
	}

	private void drawStatus(net.minecraft.client.gui.GuiGraphicsExtractor graphics, JsonObject bp) {
		if (bp == null) return;
		// A 130-pixel panel is right-aligned 8 pixels from the edge.
		int x = width - 130 - 8, y = 28, w = 130;
		// A missing value becomes -1, which hides that bar.
		double hp = bp.has(S.d("")) ? bp.get(S.d("")).getAsDouble() : -1;
		double food = bp.has(S.d("")) ? bp.get(S.d("")).getAsDouble() : -1;
		if (hp >= 0) {
			// A full value of 20 fills the bar: 15 gives 0.75.
			bar(graphics, x, y, w, hp / 20, 0xFFE5484D, Companion.tr(S.d(""), fmt(hp)).getString());
			y += 15;
		}
		if (food >= 0) {
			bar(graphics, x, y, w, food / 20, 0xFFD9A441, Companion.tr(S.d(""), fmt(food)).getString());
			y += 15;
		}
		String pos = String.format(S.d(""), bp.get(S.d("")).getAsDouble(), bp.get(S.d("")).getAsDouble(), bp.get(S.d("")).getAsDouble());
		graphics.text(font, Draw.fit(font, pos, w), x, y + 2, 0xFFFFFFFF, true);
	}

	private void bar(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int x, int y, int w, double frac, int color, String label) {
		Draw.round(graphics, x, y, w, 12, 2, Theme.SURFACE_3);
		// The fraction is clamped to 0–1; with w 130 and 0.75, the fill is 96 of 128 inner pixels.
		int fw = (int) Math.round((w - 2) * Math.max(0, Math.min(1, frac)));
		if (fw > 0) Draw.round(graphics, x + 1, y + 1, fw, 10, 2, Theme.alpha(color, 200));
		graphics.text(font, label, x + 5, y + 2, 0xFFFFFFFF, true);
	}

	private static String fmt(double v) {
		// Whole numbers print without decimals, so 20.0 shows as 20.
		return v == Math.floor(v) ? Integer.toString((int) v) : String.format(S.d(""), v);
	}

	private void drawChat(net.minecraft.client.gui.GuiGraphicsExtractor graphics, ConsoleSession s, int x, int y, int w) {
		if (s == null) return;
		// One row fewer while typing, which also lifts the box above the field.
		int visible = typing ? 4 : 5;
		List<List<AnsiLine.Piece>> rows = new ArrayList<>();
		int innerW = w - 8;
		// Walks lines newest first and their wrapped rows last first, inserting at the front so
		// the oldest visible row is on top; a long line can be cut at its top.
		for (int i = s.lines.size() - 1; i >= 0 && rows.size() < visible; i--) {
			List<List<AnsiLine.Piece>> wrapped = s.lines.get(i).rows(font, innerW);
			for (int r = wrapped.size() - 1; r >= 0 && rows.size() < visible; r--) rows.add(0, wrapped.get(r));
		}
		int top = y - 4 - visible * LINE_H + (typing ? -14 : 0);
		if (!rows.isEmpty()) graphics.fill(x, top - 2, x + w, top + rows.size() * LINE_H + 2, 0x88000000);
		int ry = top;
		for (List<AnsiLine.Piece> row : rows) {
			AnsiLine.drawRow(graphics, font, row, x + 4, ry + 1, null);
			ry += LINE_H;
		}
	}

	private void drawHotbar(net.minecraft.client.gui.GuiGraphicsExtractor graphics, ConsoleSession s) {
		// Nine 20-pixel slots, 180 pixels, centred.
		int slotW = 20, total = 9 * slotW, x = width / 2 - total / 2, y = height - 56;
		if (typing) y -= 14;
		Map<Integer, JsonObject> inv = com.velnelix.companion.ui.Items.bySlot(s == null ? null : s.inventory);
		int sel = currentSlot(s);
		for (int i = 0; i < 9; i++) {
			int sx = x + i * slotW;
			Draw.box(graphics, sx, y, slotW - 2, slotW - 2, 2, Theme.HUD_BG,
					i == sel ? Theme.ACCENT : 0xFF232629);
			JsonObject item = inv.get(36 + i);
			if (item != null) {
				graphics.item(com.velnelix.companion.ui.Items.icon(
						com.velnelix.companion.ui.Items.str(item, S.d(""))), sx, y);
				// A missing count means a single item, which shows no number.
				int n = item.has(S.d("")) ? item.get(S.d("")).getAsInt() : 1;
				if (n > 1) {
					String qs = Integer.toString(n);
					graphics.text(font, qs, sx + slotW - 2 - font.width(qs), y + 10, 0xFFFFFFFF, true);
				}
			}
			graphics.text(font, Integer.toString(i + 1), sx + 1, y - 9, i == sel ? Theme.ACCENT : Theme.FAINT, false);
		}
		JsonObject cur = inv.get(36 + sel);
		if (cur != null) {
			String nm = com.velnelix.companion.ui.Items.str(cur, S.d(""));
			// Falls back to a second field when the first name is empty.
			if (nm.isEmpty()) nm = com.velnelix.companion.ui.Items.str(cur, S.d(""));
			graphics.text(font, nm, width / 2 - font.width(nm) / 2, y - 20, Theme.TEXT, true);
		}
	}

	private void drawHints(net.minecraft.client.gui.GuiGraphicsExtractor graphics) {
		// The hint names whatever key the takeover action is currently bound to.
		String takeover = CompanionMod.takeoverKey().getTranslatedKeyMessage().getString();
		String hint = typing ? Companion.tr(S.d("")).getString()
				: Companion.tr(control ? S.d("") : S.d(""), takeover).getString();
		String fit = Draw.fit(font, hint, width - 20);
		graphics.text(font, fit, width / 2 - font.width(fit) / 2, height - 12, 0xFFFFFFFF, true);
	}

	@Override
	public void onClose() {
		// Switching screens triggers removed(), which releases keys, the live flag and the cursor.
		minecraft.gui.setScreen(parent);
	}

	@Override
	public boolean isPauseScreen() {
		// The game keeps running behind this screen.
		return false;
	}
}
