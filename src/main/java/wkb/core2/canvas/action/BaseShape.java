package wkb.core2.canvas.action;

/**
 * A shape drawn by dragging or tapping points; BaseAction holds all it uses.
 */
public abstract class BaseShape extends BaseAction {
}
