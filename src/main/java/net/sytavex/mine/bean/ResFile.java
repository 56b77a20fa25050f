package net.sytavex.mine.bean;

/**
 * A resource (document) of the user's space.
 */
public class ResFile extends MyFile {
    @Override
    public int getItemType() {
        return 0;
    }
}
