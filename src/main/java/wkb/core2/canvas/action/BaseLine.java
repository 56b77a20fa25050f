package wkb.core2.canvas.action;

/**
 * A free-hand stroke; BaseAction holds all it uses.
 */
public abstract class BaseLine extends BaseAction {
}
