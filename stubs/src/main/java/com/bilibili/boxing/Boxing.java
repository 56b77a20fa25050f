// Stand-in for Boxing (com.bilibili.boxing): sets the picker's configuration.
package com.bilibili.boxing;

import com.bilibili.boxing.model.config.BoxingConfig;

public class Boxing {
    private static BoxingConfig config;

    private Boxing() {
    }

    public static Boxing of(BoxingConfig boxingConfig) {
        config = boxingConfig;
        return new Boxing();
    }

    static BoxingConfig getConfig() {
        return config;
    }
}
