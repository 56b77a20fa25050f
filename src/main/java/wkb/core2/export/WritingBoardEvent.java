/*
 * Carries one immutable point from an external writing board: its position, its MotionEvent action
 * code and its pressure.
 */
package wkb.core2.export;

/**
 * One point from an external writing board. action takes MotionEvent's action codes.
 */
public class WritingBoardEvent {
    private final float x;
    private final float y;
    private final int action;
    /**
     * The pressure is an int. Its range is not checked, so it is passed on exactly as received.
     */
    private final int pressure;

    public WritingBoardEvent(float x, float y, int action, int pressure) {
        this.x = x;
        this.y = y;
        this.action = action;
        this.pressure = pressure;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getAction() {
        return action;
    }

    public int getPressure() {
        return pressure;
    }
}
