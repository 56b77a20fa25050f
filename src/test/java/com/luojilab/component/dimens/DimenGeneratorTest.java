/*
 * Runs the dimens generator with a temporary folder as output and checks the dimens.xml written
 * per screen width.
 */
package com.luojilab.component.dimens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.luojilab.component.dimens.constants.DimenTypes;
import com.luojilab.component.dimens.generator.DimenGenerator;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DimenGeneratorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String read(String folder) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), folder + "/dimens.xml").toPath()), "UTF-8");
    }

    @Test
    public void writesScaledDimensPerWidth() throws Exception {
        DimenGenerator.main(new String[]{tmp.getRoot().getPath()});
        // list() counts every entry in the root, so the output must be exactly one folder per
        // DimenTypes value.
        assertEquals(DimenTypes.values().length, tmp.getRoot().list().length);
        String base = read("values");
        // In the base folder px30 gives 14.40dp and px750 gives 360.00dp, which is 0.48 dp per px.
        // In values-sw600dp, px2 gives 1.60dp, which is 0.8 dp per px.
        assertTrue(base.contains("<dimen name=\"px30\">14.40dp</dimen>"));
        assertTrue(base.contains("<dimen name=\"px750\">360.00dp</dimen>"));
        assertTrue(read("values-sw600dp").contains("<dimen name=\"px2\">1.60dp</dimen>"));
    }
}
