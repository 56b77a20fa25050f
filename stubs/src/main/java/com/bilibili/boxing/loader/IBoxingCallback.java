// Stand-in for Boxing (com.bilibili.boxing.loader): the callback of displayRaw.
package com.bilibili.boxing.loader;

public interface IBoxingCallback {
}
