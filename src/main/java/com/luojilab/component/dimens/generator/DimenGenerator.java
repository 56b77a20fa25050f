/*
 * Command-line entry point that calls MakeUtils.makeAll once for every DimenTypes constant with a
 * 750 design width, writing into the folder given as the first argument or a built-in default
 * folder.
 */
package com.luojilab.component.dimens.generator;

import com.luojilab.component.dimens.constants.DimenTypes;
import com.luojilab.component.dimens.utils.MakeUtils;

public class DimenGenerator {
    private static final int DESIGN_WIDTH = 750;
    private static final int DESIGN_HEIGHT = 1334;

    public static void main(String[] args) {
        DimenTypes[] types = DimenTypes.values();
        // 生成results文件夹下所有的dimens.xml
        for (DimenTypes type : types) {
            // The argument check repeats on each pass, so all types share one output folder;
            // arguments after the first are ignored.
            MakeUtils.makeAll(
                    DESIGN_WIDTH,
                    type,
                    /*  存储路径  */
                    args.length > 0 ? args[0] :
                    "H:\\workspace\\vvschool\\lib\\basicres\\src\\main\\java\\com"
                            + "\\luojilab\\component\\dimens\\results");
        }
    }
}
