/*
 * An integer slider widget whose value stays within [min, max]. Clicks and drags map the mouse x
 * onto the range and snap to step-sized offsets from min, while the wheel and two keys move one
 * step at a time. Every user change goes through set, which clamps and fires onChange only on a
 * real change; setValueSilently skips the callback. Rendering draws the track, a fill up to the
 * knob and the knob, with colours blended by hover or focus.
 */
package com.velnelix.companion.ui;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Slider track with drag, wheel and key stepping. Integer range, snapped to {@code step}. */
public class Slider extends AbstractWidget
{
  private final int min, max, step;
  private final IntConsumer onChange;
  private int value;
  private final Anim hover = new Anim(0f, 18f);

  public Slider(int x, int y, int w, int h, int min, int max, int step, int value, IntConsumer onChange)
  {
    super(x, y, w, h, Component.empty());
    this.min = min;
    this.max = max;
    // A step below 1 becomes 1, so snapping never divides by zero and stepping always moves.
    this.step = Math.max(1, step);
    this.onChange = onChange;
    this.value = clamp(value);
  }

  public int value()
  {
    return value;
  }

  public void setValueSilently(int v)
  {
    this.value = clamp(v);
  }

  private int clamp(int v)
  {
    return Math.max(min, Math.min(max, v));
  }

  private void set(int v)
  {
    v = clamp(v);
    // Drags inside one snapped bucket, or steps past an end, fire no callback.
    if (v == value)
      return;
    value = v;
    onChange.accept(v);
  }

  private void setFromMouse(double mx)
  {
    // The track is inset 4 px on each side, and the width floor of 1 avoids division by zero; with
    // x=0 and width 108, mouse x 54 gives t=0.5.
    double t = (mx - getX() - 4) / Math.max(1, getWidth() - 8);
    t = Math.max(0, Math.min(1, t));
    // With min 0, max 100 and step 30, raw 47 gives 47/30≈1.57, which rounds to 2, so the value is
    // 60.
    int raw = (int) Math.round(min + t * (max - min));
    set(min + Math.round((float) (raw - min) / step) * step);
  }

  @Override
  protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta)
  {
    float h = hover.to(isHovered() || isFocused() ? 1f : 0f);
    int ry = getY() + getHeight() / 2 - 2, rw = getWidth() - 8;
    Draw.round(g, getX() + 4, ry, rw, 4, 1, Anim.mix(Theme.BORDER, Theme.BORDER_HOVER, h));
    // Equal bounds would divide by zero, so the knob then sits at the left.
    float t = max == min ? 0f : (float) (value - min) / (max - min);
    int fx = getX() + 4 + Math.round(rw * t);
    // No fill is drawn when the knob is at the left edge.
    if (fx > getX() + 4)
      Draw.round(g, getX() + 4, ry, fx - getX() - 4, 4, 1, Anim.mix(Theme.ACCENT, Theme.ACCENT_HOVER, h));
    int ks = 10;
    Draw.round(g, fx - ks / 2, getY() + (getHeight() - ks) / 2, ks, ks, 3,
      Anim.mix(Theme.TEXT, 0xFFFFFFFF, h));
  }

  @Override
  public void onClick(MouseButtonEvent event, boolean doubleClick)
  {
    setFromMouse(event.x());
  }

  @Override
  protected void onDrag(MouseButtonEvent event, double dx, double dy)
  {
    setFromMouse(event.x());
  }

  @Override
  public boolean mouseScrolled(double mx, double my, double sx, double sy)
  {
    // Horizontal-only scrolling returns false and stays unhandled.
    if (sy == 0)
      return false;
    set(value + (sy > 0 ? step : -step));
    return true;
  }

  @Override
  public boolean keyPressed(KeyEvent event)
  {
    if (!isFocused())
      return false;
    // Key code 80 steps down and 79 steps up, only while focused.
    int k = event.key();
    if (k == 80)
    {
      set(value - step);
      return true;
    }
    if (k == 79)
    {
      set(value + step);
      return true;
    }
    return false;
  }

  @Override
  protected void updateWidgetNarration(NarrationElementOutput out)
  {
  }
}
