package com.luojilab.component.basiclib.utils.util;

import com.luojilab.component.basiclib.R;

public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * The badge colour (a colour resource) of a subject; other subjects share one colour.
     */
    public static int getSectionColor(String subject) {
        if (subject == null) {
            return R.color.base_subject_other;
        }
        switch (subject) {
            case "语文":
            case "Chinese":
                return R.color.base_subject_chinese;
            case "数学":
            case "Math":
                return R.color.base_subject_math;
            case "英语":
            case "English":
                return R.color.base_subject_english;
            default:
                return R.color.base_subject_other;
        }
    }

    /**
     * The file icon for an extension: doc*, ppt*, mp4, anything else shows as pdf.
     */
    public static int getDrawableByExtension(String extension) {
        String ext = extension == null ? "" : extension.toLowerCase();
        if (ext.startsWith("doc")) {
            return R.mipmap.classfile_word;
        } else if (ext.startsWith("ppt")) {
            return R.mipmap.classfile_ppt;
        } else if (ext.startsWith("mp4")) {
            return R.mipmap.classfile_mp4;
        }
        return R.mipmap.classfile_pdf;
    }
}
