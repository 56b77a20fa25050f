/*
 * Shows a month calendar with the courses of the selected day listed below it. Courses are fetched
 * from the server one month at a time. Each fetched month key is remembered in calenderMonthList,
 * and the month's courses are grouped by start day in calenderMap, so revisiting a fetched month
 * reads from memory without a request. After each fetch, every cached day gets a calendar mark
 * saying whether it lies before, on or after today. Whenever a day has no courses, the adapter
 * gets a one-item placeholder list whose course type is -1.
 */
package net.sytavex.mine.activity;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sytavex.mine.R;
import net.sytavex.mine.adapter.CalenderAdapter;
import net.sytavex.mine.api.MineApiConstant;
import net.sytavex.mine.bean.CourseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CalenderActivity extends BaseActivity {
    private TopBar mTopBar;
    private CalendarView mCalendarView;
    private AppCompatTextView tv_calender_month;
    private RecyclerView mRv;
    /**
     * Month keys already requested; a month is added once its response arrives, even if it had no
     * courses.
     */
    private List<String> calenderMonthList = new ArrayList<>();
    /**
     * Marks handed to the calendar view, keyed by each mark's toString. After each fetch they are
     * rebuilt over all cached days, and each day's entry is overwritten.
     */
    private Map<String, Calendar> schemeCalendar = new HashMap<>();
    /**
     * Courses per day, keyed by the day string from dateFormatYMD. A day's list grows only while
     * its month is being fetched, and each month is fetched once.
     */
    private Map<String, List<CourseBean>> calenderMap = new HashMap<>();
    private CalenderAdapter calenderAdapter;
    private List<CourseBean> nullCourseList;
    /**
     * Last chosen day as a time string. initData receives its own copy, so a response fills the
     * list for the day it was requested for.
     */
    private String monthday;

    @Override
    protected int getLayoutResId() {
        return R.layout.mi_calender_act;
    }

    @Override
    protected void initView() {
        findView();

        initTopBar();

        // The placeholder list must exist before initRv, because the adapter starts out showing
        // it.
        initNullCalendar();

        initRv();

        initCalendar();


        // Starts from the current moment, which loads the current month and shows today's courses
        // or the placeholder.
        monthday = TimeUtils.millis2String(System.currentTimeMillis());
        initData(monthday);
        if(!TextUtils.isEmpty(monthday)){
            String stringByFormat = TimeUtil.getStringByFormat(monthday,TimeUtil.dateFormatYMofChinese);
            tv_calender_month.setText(stringByFormat);
        }

    }

    private void initCalendar() {

        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Rebuilds a time string from the picked day before passing it to
                // TimeUtil.getStringByFormat with dateFormatYMDHMS. Month and day are not
                // zero-padded, so day 3 of month 5 is written as -5-3.
                monthday = TimeUtil.getStringByFormat(calendar.getYear()+"-"+calendar.getMonth()+"-"+calendar.getDay()+" 00:00:00", TimeUtil.dateFormatYMDHMS);
                initData(monthday);
                // Here the label is written directly as year 年 month 月, whereas initView formats
                // it through dateFormatYMofChinese.
                tv_calender_month.setText(calendar.getYear()+"年"+calendar.getMonth()+"月");
            }
        });
    }

    private void findView() {
        mTopBar = (TopBar) findViewById(R.id.topBar);
        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        tv_calender_month = (AppCompatTextView) findViewById(R.id.tv_calender_month);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    private void initTopBar() {
        mTopBar.setCenterText(getSafeString(R.string.mi_my_calender));
    }

    private void initNullCalendar() {
        nullCourseList = new ArrayList<>();
        CourseBean courseBean = new CourseBean();
        courseBean.setType(-1);
        nullCourseList.add(courseBean);
    }

    private void initRv() {
        calenderAdapter = new CalenderAdapter(nullCourseList);
        mRv.setAdapter(calenderAdapter);
        mRv.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initData(String monthday) {

        // Month key used for both the cache check and the request; every day of a month maps to
        // the same key, so one request covers the whole month.
        final String requestTime = getStringByFormat(monthday,TimeUtil.dateFormatYM);

        // Cache hit: shows the chosen day's courses, or the placeholder, without a network call.
        if(calenderMonthList.contains(requestTime)){
            String dateStr = getStringByFormat(monthday, TimeUtil.dateFormatYMD);
            final List<CourseBean> courseBeanList = calenderMap.get(dateStr);
            if(courseBeanList==null||courseBeanList.size()==0){
                calenderAdapter.setNewData(nullCourseList);
            }else{
                calenderAdapter.setNewData(courseBeanList);
            }
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("time",requestTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        DefaultSubscriber<BaseResponse<List<CourseBean>>> observer = new DefaultSubscriber<BaseResponse<List<CourseBean>>>(this,true) {
            @Override
            protected void onSafeNext(BaseResponse<List<CourseBean>> response) {
                List<CourseBean> courseBeanList = response.getData();

                // add local date list,next time no need to request again
                if(!calenderMonthList.contains(requestTime)){
                    calenderMonthList.add(requestTime);
                }


                // no data  and  return
                if(courseBeanList==null||courseBeanList.size()==0){
                    calenderAdapter.setNewData(nullCourseList);
                    return;
                }

                // Groups each course under the day of its starttime, creating that day's list on
                // first use.
                for(int i = 0;i < courseBeanList.size();i++){
                    CourseBean courseBean = courseBeanList.get(i);
                    String dateStr = getStringByFormat(courseBean.getStarttime(), TimeUtil.dateFormatYMD);
                    List<CourseBean> dayCourses = calenderMap.get(dateStr);
                    if(dayCourses==null){
                        List<CourseBean> courseBeans = new ArrayList<CourseBean>();
                        courseBeans.add(courseBean);
                        calenderMap.put(dateStr,courseBeans);
                    }else{
                        dayCourses.add(courseBean);
                    }
                }

                // 标记 日历
                updateSchemeCalendar();


                // Uses the day passed into initData, not the field, to pick the list to show.
                String dateStr = getStringByFormat(monthday, TimeUtil.dateFormatYMD);
                final List<CourseBean> courseBeans = calenderMap.get(dateStr);

                // Marks are pushed only after updateSchemeCalendar has rebuilt them for every
                // cached day.
                mCalendarView.setSchemeDate(schemeCalendar);

                if(courseBeans==null||courseBeans.size()==0){
                    calenderAdapter.setNewData(nullCourseList);
                }else{
                    calenderAdapter.setNewData(courseBeans);
                }
            }
        };
        addDisposableObserver(observer);

        // The POST body is a JSON object whose time field holds the month key, and the reply is
        // parsed into a BaseResponse holding a list of CourseBean.
        Rx2AndroidNetworking.post(MineApiConstant.GET_CALENDAR_URL)
                .addJSONObjectBody(data)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<CourseBean>>>(){})
                .compose(RxSchedulers.<BaseResponse<List<CourseBean>>>io_main())
                .subscribe(observer);

    }

    /**
     * Builds a mark for one day, storing tips as its scheme text.
     */
    private Calendar getSingleSchemeCalendar(int year, int month, int day, String tips) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setScheme(tips);
        return calendar;
    }

    /**
     * Compares each cached day's midnight millis with today's: later days are marked _after,
     * earlier days _pre, and today _now. Year, month and day are cut from fixed positions 0-4, 5-7
     * and 8-10, so keys must have a four-digit year and two-digit month and day in that layout.
     * Two Calendar objects are built for each day, one of them only to produce its toString key.
     */
    public void updateSchemeCalendar() {


        final Set<String> keyset = calenderMap.keySet();

        // today at 00:00:00
        long now = TimeUtil.getDatelongMills(TimeUtil.dateFormatYMD, TimeUtil.getStringByFormat(System.currentTimeMillis(), TimeUtil.dateFormatYMD));

        for(String key : keyset){
            long targetDateLong = TimeUtil.getDatelongMills(TimeUtil.dateFormatYMD,key);

            if(targetDateLong > now){
                schemeCalendar.put(
                        getSingleSchemeCalendar(Integer.parseInt(key.substring(0,4)), Integer.parseInt(key.substring(5,7)), Integer.parseInt(key.substring(8,10)), "_after").toString()
                        ,getSingleSchemeCalendar(Integer.parseInt(key.substring(0,4)), Integer.parseInt(key.substring(5,7)), Integer.parseInt(key.substring(8,10)), "_after"));
            }else if(targetDateLong<now){
                schemeCalendar.put(
                        getSingleSchemeCalendar(Integer.parseInt(key.substring(0,4)), Integer.parseInt(key.substring(5,7)), Integer.parseInt(key.substring(8,10)), "_pre").toString()
                        ,getSingleSchemeCalendar(Integer.parseInt(key.substring(0,4)), Integer.parseInt(key.substring(5,7)), Integer.parseInt(key.substring(8,10)), "_pre"));
            }else{
                schemeCalendar.put(
                        getSingleSchemeCalendar(Integer.parseInt(key.substring(0,4)), Integer.parseInt(key.substring(5,7)), Integer.parseInt(key.substring(8,10)), "_now").toString()
                        ,getSingleSchemeCalendar(Integer.parseInt(key.substring(0,4)), Integer.parseInt(key.substring(5,7)), Integer.parseInt(key.substring(8,10)), "_now"));
            }
        }



    }

    /**
     * Parses any supported time string and reformats it with the given pattern.
     */
    private String getStringByFormat(String keyTime, String pattern) {
        // Parsing and then reformatting lets inputs in different layouts, such as a course's start
        // time and the chosen day string, produce matching cache keys.
        Date date = TimeUtil.toDate(keyTime);
        String dateString = TimeUtil.getStringByFormat(date.getTime(), pattern);
        return dateString;
    }


}
