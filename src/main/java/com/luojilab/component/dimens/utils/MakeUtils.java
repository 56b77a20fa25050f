/*
 * Generates one dimens.xml per call. Under buildDir it creates the type's values folder and writes
 * a dimen pxN for every N from 1 to designWidth, scaled so the full design width equals the type's
 * screen width in dp.
 */
package com.luojilab.component.dimens.utils;

import com.luojilab.component.dimens.constants.DimenTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Writes px1 ... px<designWidth> (px on the design width) as dp for one screen width.
 */
public class MakeUtils {

    public static void makeAll(int designWidth, DimenTypes type, String buildDir) {
        File dir = new File(buildDir, type.getValuesFolder());
        dir.mkdirs();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (int i = 1; i <= designWidth; i++) {
            // For example, designWidth 750 on sw360 gives px375 = 375 * 360 / 750 = 180.00dp.
            // Locale.ROOT keeps the decimal separator a dot in every locale.
            float dp = (float) i * type.getSwWidthDp() / designWidth;
            sb.append(String.format(Locale.ROOT, "    <dimen name=\"px%d\">%.2fdp</dimen>\n", i, dp));
        }
        sb.append("</resources>\n");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, "dimens.xml")),
                StandardCharsets.UTF_8)) {
            w.write(sb.toString());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
