package com.luojilab.component.basiclib.baseUI;

import java.util.List;

/**
 * A page of the arrange-homework screen; the activity collects the homework from its pages.
 */
public interface IHomeworkFragment {
    List<String> getChooseClsid();

    String getHomeworkName();

    String getPublishTime();

    String getEndTime();

    String getHomeworkDesc();

    List<String> getImages();
}
