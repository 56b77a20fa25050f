// Stand-in for Fragmentation's FragmentAnimator: the four anim resources of a fragment transition.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
    final int enter;
    final int exit;
    final int popEnter;
    final int popExit;

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    /** The anim for a transaction that opens (push) or closes (pop), on the entering or leaving side. */
    public int getAnim(boolean open, boolean enter) {
        return open ? (enter ? this.enter : exit) : (enter ? popEnter : popExit);
    }
}
