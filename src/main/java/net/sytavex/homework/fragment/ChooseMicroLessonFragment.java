/*
 * Fragment that inflates the ho_fragment_work_weike layout and binds nothing to it. Each
 * IHomeworkFragment getter returns null, so a caller gets no ids, name, times, description or
 * images from this fragment.
 */
package net.sytavex.homework.fragment;

import android.view.View;

import com.luojilab.component.basiclib.baseUI.BaseFragment;
import com.luojilab.component.basiclib.baseUI.IHomeworkFragment;

import java.util.List;

import net.sytavex.homework.R;

public class ChooseMicroLessonFragment extends BaseFragment implements IHomeworkFragment  {


    public static IHomeworkFragment newInstance() {
        // Creates the fragment without arguments, so it carries no Bundle.
        return  new ChooseMicroLessonFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ho_fragment_work_weike;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public List<String> getChooseClsid() {
        return null;
    }

    @Override
    public String getHomeworkName() {
        return null;
    }

    @Override
    public String getPublishTime() {
        return null;
    }

    @Override
    public String getEndTime() {
        return null;
    }

    @Override
    public String getHomeworkDesc() {
        return null;
    }

    @Override
    public List<String> getImages() {
        return null;
    }
}
