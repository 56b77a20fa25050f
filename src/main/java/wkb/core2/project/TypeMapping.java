package wkb.core2.project;

import java.util.Arrays;

/**
 * Action types and the element types of the project file. The file keeps the action codes
 * (its readers compare images with 300001), so both ways map a known type to itself.
 */
public class TypeMapping {
    private static final int[] TYPES = {100002, 100003, 100004, 100005, 200001, 200002, 200003, 200004,
            200005, 200006, 200007, 200008, 200009, 200010, 200011, 200012, 200013, 200014, 200015, 200016,
            200017, 200019, 200020, 200021, 200022, 200023, 200024, 200025, 300001, 300003};

    /** The file's type of an action type, 0 for one the file does not hold. */
    public static int getNew(int actionType) {
        return Arrays.binarySearch(TYPES, actionType) >= 0 ? actionType : 0;
    }

    /** The action type of a file type, 0 for an unknown one. */
    public static int getOld(int type) {
        return getNew(type);
    }
}
