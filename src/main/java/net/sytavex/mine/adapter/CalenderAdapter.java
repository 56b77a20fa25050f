/*
 * Binds a list of CourseBean items to rows in a multi-type list, using a course layout or an empty
 * placeholder layout according to each item's type. Course rows show the class name, the classroom
 * followed by a suffix string, and a start-end time range, and each field with no value is hidden
 * or cleared.
 */
package net.sytavex.mine.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luojilab.component.basiclib.utils.util.TimeUtil;

import java.util.List;

import net.sytavex.mine.R;
import net.sytavex.mine.bean.CourseBean;

public class CalenderAdapter extends BaseMultiItemQuickAdapter<CourseBean, BaseViewHolder> {

    private static final int ITEM_TYPE_COURSE = 0;//课程
    private static final int ITEM_TYPE_EMPTY = -1;//默认

    /**
     * Maps the two type keys to layouts; items of ITEM_TYPE_EMPTY get the placeholder row, which
     * convert leaves unbound.
     */
    public CalenderAdapter(List<CourseBean> data) {
        super(data);
        addItemType(ITEM_TYPE_COURSE, R.layout.mi_item_course_calendar);
        addItemType(ITEM_TYPE_EMPTY, R.layout.mi_item_null_calendar);
    }

    @Override
    protected void convert(BaseViewHolder holder, CourseBean item) {
        switch (holder.getItemViewType()){
            case ITEM_TYPE_COURSE:
                String classroom = item.getClassroom();
                String classname = item.getClassname();
                // Both branches set visibility because rows are recycled, so a title hidden for
                // one item must be shown again when the holder is reused.
                if (TextUtils.isEmpty(classname)){
                    holder.setVisible(R.id.tv_course_title,false);
                }else {
                    holder.setVisible(R.id.tv_course_title,true);
                    holder.setText(R.id.tv_course_title, classname);
                }
                if (TextUtils.isEmpty(classroom)){
                    holder.setVisible(R.id.tv_classroom,false);
                }else { //课室
                    holder.setVisible(R.id.tv_classroom,true);
                    holder.setText(R.id.tv_classroom, classroom+ mContext.getString(R.string.mi_kshi));
                }
                String starttime = item.getStarttime();
                String endtime = item.getEndtime();
                // The time range is written only when both ends are present, and each end is
                // formatted to hour and minute; otherwise it is cleared.
                if (!TextUtils.isEmpty(starttime)&&!TextUtils.isEmpty(endtime)){
                    starttime= TimeUtil.getStringByFormat(starttime,TimeUtil.dateFormatHM);
                    endtime= TimeUtil.getStringByFormat(endtime,TimeUtil.dateFormatHM);
                    holder.setText(R.id.tv_time, starttime+"-"+endtime);
                }else {
                    // The time is cleared rather than left alone so that a recycled row does not
                    // keep the previous course's time.
                    holder.setText(R.id.tv_time, "");
                }
                break;
        }
    }

}
