/*
 * Lists each smallest-width screen class the dimens generator targets, pairing its width in dp
 * with the resource folder its file goes to. DP_BASE fills the default values folder with the 360
 * dp scale, the same width as DP_sw__360.
 */
package com.luojilab.component.dimens.constants;

/**
 * Screen widths (smallest width, dp) the generator writes a dimens.xml for.
 */
public enum DimenTypes {
    DP_BASE(360, "values"),
    DP_sw__320(320, "values-sw320dp"),
    DP_sw__360(360, "values-sw360dp"),
    DP_sw__384(384, "values-sw384dp"),
    DP_sw__392(392, "values-sw392dp"),
    DP_sw__411(411, "values-sw411dp"),
    DP_sw__480(480, "values-sw480dp"),
    DP_sw__600(600, "values-sw600dp"),
    DP_sw__720(720, "values-sw720dp"),
    DP_sw__800(800, "values-sw800dp");

    private final int swWidthDp;
    private final String valuesFolder;

    DimenTypes(int swWidthDp, String valuesFolder) {
        this.swWidthDp = swWidthDp;
        this.valuesFolder = valuesFolder;
    }

    public int getSwWidthDp() {
        return swWidthDp;
    }

    public String getValuesFolder() {
        return valuesFolder;
    }
}
