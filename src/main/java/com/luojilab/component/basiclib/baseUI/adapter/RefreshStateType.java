package com.luojilab.component.basiclib.baseUI.adapter;

/**
 * Which load a list is running: the first one, a refresh or a load more.
 */
public enum RefreshStateType {
    LS_INIT, LS_Refresh, LS_LoadMore
}
