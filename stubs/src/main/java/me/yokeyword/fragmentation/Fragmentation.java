// Stand-in for Fragmentation (me.yokeyword.fragmentation): the app-wide settings of the fragment stack.
// The stack bubble (stackViewMode) shows only in debug, which the app leaves off.
package me.yokeyword.fragmentation;

public class Fragmentation {
    private static volatile Fragmentation INSTANCE;
    private final boolean debug;
    private final int mode;

    private Fragmentation(FragmentationBuilder builder) {
        debug = builder.debug;
        mode = builder.mode;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {
        private boolean debug;
        private int mode;

        public FragmentationBuilder stackViewMode(int mode) {
            this.mode = mode;
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Fragmentation install() {
            INSTANCE = new Fragmentation(this);
            return INSTANCE;
        }
    }
}
