package net.sytavex.mine.bean;

/**
 * A micro lesson (video) of the user's space.
 */
public class LessonFile extends MyFile {
    @Override
    public int getItemType() {
        return 1;
    }
}
