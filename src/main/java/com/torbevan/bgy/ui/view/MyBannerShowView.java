/*
 * A banner that shows one image per entry of a list of string maps in a ViewPager with a circle
 * indicator, moves to the next page every 3 seconds and opens a web screen for a tapped banner's
 * link. setData copies the maps and calls parseData, which turns them into ImageInfo objects,
 * installs a new adapter and starts the timer loop on mHandler. The loop pauses while a finger is
 * on a banner and while the view is detached from its window, and resumes on release, cancel or
 * reattach. list_images, mViewPager and mHandler are shared by the adapter, the handler and the
 * touch listener, so touches and timer steps rely on setData having run.
 */
package com.torbevan.bgy.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.model.ImageInfo;
import com.torbevan.bgy.ui.Act_Web;
import com.torbevan.bgy.ui.fragment.Fragment_home;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyBannerShowView extends FrameLayout {

    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    Context context;
    private Handler mThreadHandler;
    private List<ImageInfo> list_images;
    private Handler mHandler;
    private List<HashMap<String, String>> responseListMap = new ArrayList<HashMap<String, String>>();
    private Fragment_home home;

    public MyBannerShowView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public MyBannerShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);

    }

    public MyBannerShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
    }

    /**
     * 初始化视图
     */
    public void initViews(Context context) {
        System.out.println("init");
        LayoutInflater.from(context).inflate(R.layout.my_banner, this, true);

        mViewPager = (ViewPager) findViewById(R.id.vp_banner);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

    }

    /**
     * Copies the caller's maps into responseListMap rather than keeping the caller's list, so
     * later edits to that list do not reach the banner until setData is called again.
     */
    public void setData(List<HashMap<String, String>> listMap,
                        Fragment_home home) {

        this.home = home;

        this.responseListMap.clear();
        this.responseListMap.addAll(listMap);
        parseData();

    }

    // 解析数据
    protected void parseData() {

        this.list_images = new ArrayList<ImageInfo>();

        for (int i = 0; i < responseListMap.size(); i++) {
            ImageInfo info = new ImageInfo();
            // A missing key gives a null field: a map without linkurl yields a banner that opens
            // nothing when tapped, since the tap handler skips null or empty urls.
            info.setImgeUrl(responseListMap.get(i).get("bannerurl"));
            info.setUrl(responseListMap.get(i).get("linkurl"));
            info.setTitle(responseListMap.get(i).get("title"));
            list_images.add(info);
        }
        // Each call builds a new adapter over the new list_images, so the pager and indicator are
        // rebound and start again at page 0.
        TopNewsAdapter mAdapter = new TopNewsAdapter();
        if (list_images != null) {
            mViewPager.setAdapter(mAdapter);
            mIndicator.setViewPager(mViewPager);
            mIndicator.setSnap(true);
            mIndicator.onPageSelected(0);
        }
        mAdapter.notifyDataSetChanged();

        // Only the first setData creates the handler and starts the loop; later calls keep the
        // running loop, which reads list_images again at each step. The no-argument Handler runs
        // on the looper of the thread that calls setData.
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Wraps from the last page to the first: with 3 images the pages go 0, 1, 2,
                    // 0. With no images size - 1 is -1, so the item stays 0.
                    int currentitem = mViewPager.getCurrentItem();
                    if (currentitem < list_images.size() - 1) {
                        currentitem++;
                    } else {
                        currentitem = 0;
                    }
                    mViewPager.setCurrentItem(currentitem);// 切换到下一个页面
                    // 每隔3秒钟发送一次消息
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                }
            };
            // Each message posts the next one 3000 ms later, so the cycle runs until
            // removeCallbacksAndMessages is called (on a touch, or when the view leaves its window).
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shown again (e.g. back on the home tab): the cycle stopped on detach starts again.
        if (mHandler != null) {
            // Removing first leaves exactly one pending message; a message still queued would
            // otherwise run beside the new one and the pages would advance twice as often.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Off screen or its screen closed: the cycle stops, so it no longer holds the view.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Each page is an ImageView made in instantiateItem and returned as its own key, which is why
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    class TopNewsAdapter extends PagerAdapter {

        /**
         * Loads each banner URL into its ImageView, showing the default image configured below
         * until the picture is loaded.
         */
        private BitmapUtils utils = new BitmapUtils(context);

        public TopNewsAdapter() {
            // 设置默认显示的图片
            utils.configDefaultLoadingImage(R.drawable.topnews_item_default);
        }

        @Override
        public int getCount() {
            return list_images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);

            utils.display(image, list_images.get(position).getImgeUrl());

            container.addView(image);
            // Each page gets its own touch listener, which both pauses the timer and detects taps.
            image.setOnTouchListener(new TopNewsTouchListener());
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Pauses the auto-advance while a finger is on a banner and treats a short press as a tap on
     * the page currently shown.
     */
    class TopNewsTouchListener implements OnTouchListener {

        private float downX;
        private float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    System.out.println("按下");
                    // 删除消息
                    mHandler.removeCallbacksAndMessages(null);
                    break;
                case MotionEvent.ACTION_UP:
                    System.out.println("抬起");
                    // 再次发送消息
                    mHandler.sendEmptyMessageDelayed(0, 3000);

                    // A tap is counted when the up point is less than 20 px past the down point in
                    // both x and y; the page opened is the pager's current item, with its url and
                    // title passed as extras, and nothing opens for a null or empty url.
                    if ((event.getX() - downX < 20) && (event.getY() - downY < 20)) {
                        Intent intent = new Intent(context, Act_Web.class);
                        if (list_images.get(mViewPager.getCurrentItem())
                                .getUrl() != null
                                && !list_images.get(mViewPager.getCurrentItem())
                                .getUrl().equals("")) {
                            intent.putExtra("url", list_images.get(
                                    mViewPager.getCurrentItem()).getUrl());
                            intent.putExtra("title", list_images.get(
                                    mViewPager.getCurrentItem()).getTitle());
                            context.startActivity(intent);
                        }
                    }
                    break;
                // ViewPager sends ACTION_CANCEL to the child once it takes over a swipe, so the
                // timer restarts here as well; otherwise a swipe would leave it stopped.
                case MotionEvent.ACTION_CANCEL:
                    System.out.println("事件取消");
                    // 再次发送消息
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                    break;
            }
            // Returning true after the down keeps the rest of the gesture, including the up or
            // cancel, coming to this listener.
            return true;// 事件处理完毕
        }
    }
}
