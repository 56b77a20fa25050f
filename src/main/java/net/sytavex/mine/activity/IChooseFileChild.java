package net.sytavex.mine.activity;

/**
 * A page of a choose-file screen (a support fragment that is also an ISupportFragment).
 */
public interface IChooseFileChild {
    IChooseFileParent getParent();
}
