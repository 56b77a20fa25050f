package net.sytavex.mine.activity;

import java.util.List;

/**
 * The screen that collects the files chosen on its pages; the lists handed out are live.
 */
public interface IChooseFileParent {
    void onFileChoose();

    void addRes(int resId);

    void removeRes(int resId);

    List<Integer> getChooseResIdList();

    void addLesson(int lessonId);

    void removeLesson(int lessonId);

    List<Integer> getChooseLessonList();
}
