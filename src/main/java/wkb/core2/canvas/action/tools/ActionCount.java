/*
 * Counts the actions per action type in a plain map. A type with no entry counts as 0.
 */
package wkb.core2.canvas.action.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * Number of actions on a page per action type.
 */
public class ActionCount {
    private final Map<Integer, Integer> counts = new HashMap<>();

    public int incrementAndGet(int type) {
        int count = get(type) + 1;
        counts.put(type, count);
        return count;
    }

    /**
     * There is no floor: decrementing a type that has no entry stores and returns -1.
     */
    public int decrementAndGet(int type) {
        int count = get(type) - 1;
        counts.put(type, count);
        return count;
    }

    public int get(int type) {
        Integer count = counts.get(type);
        return count == null ? 0 : count;
    }
}
