package com.obvemex.sciencelogic.jmx.demon.command;

/**
 * A range from the left to the right border, both included. Inside ranges are reached by the
 * values within them, the others by the values outside them.
 */
public class RangeThresholdDefinition extends ThresholdDefinition {
    private final boolean inside;
    private final long leftBorder;
    private final long rightBorder;

    public RangeThresholdDefinition(boolean inside, long leftBorder, long rightBorder) {
        this.inside = inside;
        this.leftBorder = leftBorder;
        this.rightBorder = rightBorder;
    }

    public boolean isInside() {
        return inside;
    }

    public long getLeftBorder() {
        return leftBorder;
    }

    public long getRightBorder() {
        return rightBorder;
    }
}
