/*
 * Shows the media of one bucket path as full-screen pages in a ViewPager. On each resume it loads
 * the path's images and videos on a background thread, merges them in descending sort-factor order
 * and hands the list to a pager adapter on the UI thread. Each page decodes its own bitmap off the
 * UI thread, and its touch listener handles pinch zoom, clamped dragging and taps that show or
 * hide the top and bottom bars. Delete and share act on currentPosition, which page selection
 * keeps up to date. setData or saved state must supply the bucket fields before onResume runs the
 * load.
 */
package com.renvozo.mcamera.album;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrovio.utils.DisplayUtil;
import com.elrovio.utils.ThreadUtil;
import com.elrovio.utils.ToastUtil;
import com.renvozo.mcamera.album.provider.ImageInfo;
import com.renvozo.mcamera.album.provider.ImageProvider;
import com.renvozo.mcamera.album.provider.MediaInfo;
import com.renvozo.mcamera.album.provider.VideoDataProvider;
import com.renvozo.mcamera.album.provider.VideoEntity;
import com.renvozo.mcamera.utils.DialogUtil;
import com.renvozo.mobile.meituautodyne.R;
import com.renvozo.myxj.util.bitmap.BitmapUtils;
import com.renvozo.widget.MultipleTouchViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The fragment is the click listener for the delete and share buttons and the page-change listener
 * of its pager, so the current index always follows the visible page.
 */
public class GalleryFragment extends Fragment implements OnClickListener,
        OnPageChangeListener {
    /**
     * Placeholder size passed to resetViewParams when no bitmap could be loaded, so the
     * placeholder is laid out as a square fitted to the screen.
     */
    private static final int EMPTY_PHOTO_SIZE = 128;
    /**
     * MAX_SCALE is applied only when a finger lifts, through restoreScale, so a pinch can pass it
     * and then snap back; MIN_SCALE is enforced on every move step.
     */
    private static final float MAX_SCALE = 4f;
    private static final float MIN_SCALE = 1f;
    private OnGalleryItemClickListener mListener;

    /**
     * Holds the current delete confirmation; a new one replaces it each time the delete button is
     * used.
     */
    private Dialog mDialog;// 删除提示对话框
    /**
     * Kept in a field so onDestroyView can dismiss the loading dialog if the view goes away before
     * loading ends.
     */
    private ProgressDialog mProgressDialog;// 最近一次加载的进度对话框
    private int mDataSize;
    private MultipleTouchViewPager viewPager;
    private RelativeLayout bottomBar;// 底部导航栏
    private RelativeLayout topBar;// 顶部栏
    private ViewOnclickListener listener;
    /**
     * Replaced as a whole on the UI thread once loading finishes; the pager adapter's count reads
     * this list directly.
     */
    private List<MediaInfo> mData = new ArrayList<MediaInfo>();
    /**
     * isCliking blocks a second button press until the first is handled; isFirstInGallery decides
     * whether the share and delete buttons are made visible.
     */
    private boolean isCliking = false,// 防连续两击通过的变量
            isFirstInGallery;// 控制是否显示分享和删除按钮
    private String mBucketPath;
    private String mBucketId;
    /**
     * Index into mData used by delete and share; it is clamped into range after each load.
     */
    private int currentPosition;

    /**
     * Screen size in pixels, used to fit each page image and to bound how far a zoomed image can
     * be dragged.
     */
    private int screenWidth;
    private int screenHeight;// 屏幕像素高度
    /**
     * Set only on ACTION_DOWN, so each move's dx and dy measure the distance from where the finger
     * first went down.
     */
    private float lastX;
    private float lastY;

    private boolean canFlingLeft = true;
    private boolean canFlingRight = true;
    /**
     * The page view touched last; its zoom and offset are reset as soon as a different page is
     * touched.
     */
    private View lastTransformView;
    /**
     * Set only when the second finger lands, so each zoom step compares the current spread with
     * the spread at that moment.
     */
    private float mLastDist;// 记录双指按下时的间距
    private int mode;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private float flingX;
    private float flingY;
    /**
     * The longer screen side, used as the decode bound in both dimensions for image pages.
     */
    private int scaleImgSize;
    /**
     * False after ACTION_DOWN; a pinch or a drag of more than 10 px sets it, and a release with it
     * still false counts as a tap.
     */
    private boolean hasScale;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containers,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.album_gallery, containers, false);
        viewPager = (MultipleTouchViewPager) v
                .findViewById(R.id.album_view_pager);
        viewPager.setPageMargin(DisplayUtil.dipToPx(getActivity(), 8));
        // Keeps two pages on each side of the current one alive, so up to five pages hold decoded
        // bitmaps.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);
        v.findViewById(R.id.btn_del).setOnClickListener(this);
        v.findViewById(R.id.btn_share).setOnClickListener(this);
        bottomBar = (RelativeLayout) v.findViewById(R.id.bottom_bar);
        // 避免在底部工具栏区域会触发图片的隐藏
        bottomBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The top bar belongs to the host, so the host must be an AlbumActivity or this cast
        // fails.
        topBar = ((AlbumActivity) getActivity()).getTopbar();

        listener = new ViewOnclickListener();

        // Restored values override whatever setData set before a recreation, so the same bucket
        // and page come back.
        if (savedInstanceState != null) {
            mBucketId = savedInstanceState.getString("mBucketId");
            mBucketPath = savedInstanceState.getString("mBucketPath");
            isFirstInGallery = savedInstanceState
                    .getBoolean("isFirstInGallery");
            currentPosition = savedInstanceState.getInt("currentPosition");
        }
        // The share and delete buttons are made visible only when the flag is set; otherwise their
        // layout visibility stands.
        if (isFirstInGallery) {
            v.findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            v.findViewById(R.id.btn_del).setVisibility(View.VISIBLE);
        }
        // Screen metrics are read once per view creation and later used by the zoom bounds and by
        // resetViewParams.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Share leaves isCliking set while the chooser is open, so it is cleared here when the
        // user returns.
        isCliking = false;
        // The bucket is reloaded on every resume, which rebuilds the adapter and the pages from
        // fresh data.
        initData();
    }

    /**
     * 计算两点距离
     *
     * @param event
     * @return
     */
    private float spacing(MotionEvent event) {
        // If the event carries only one pointer, getX(1) throws, the catch swallows it and 0 is
        // returned; for points (0,0) and (30,40) the result is 50.
        float x = 0;
        try {
            x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            x = FloatMath.sqrt(x * x + y * y);
        } catch (Exception e) {
        }
        return x;

    }

    /**
     * 处理缩放,滑动,和切换事件
     *
     * @param view
     * @param event
     */
    private void performScaleEvent(View view, MotionEvent event) {
        // Only one page keeps a transform at a time: touching another page puts the previous one
        // back to scale 1 with no offset.
        if (lastTransformView != null && lastTransformView != view) {
            lastTransformView.setScaleX(1f);
            lastTransformView.setScaleY(1f);
            lastTransformView.setTranslationX(0f);
            lastTransformView.setTranslationY(0f);
        }
        lastTransformView = view;

        float currentDist = 0f;
        final int action = event.getAction();
        // Masking the action lets the pointer-down and pointer-up events of a second finger reach
        // their own cases.
        switch (action & MotionEvent.ACTION_MASK) {

            // When one of two fingers lifts, zooming ends and any scale above MAX_SCALE is pulled
            // back.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                restoreScale(view);

                break;
            case MotionEvent.ACTION_DOWN:
                hasScale = false;
                mode = DRAG;
                lastX = event.getX();
                lastY = event.getY();
                // While a finger is down the page owns the gesture, so the pager does not start a
                // swipe.
                viewPager.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // A release with no zoom and no real drag is a tap, which flips both bars; after a
                // gesture only the scale is clamped.
                if (!hasScale) {
                    if (bottomBar != null) {
                        showOrHideBar(bottomBar.getVisibility() != View.VISIBLE);
                    }
                } else {
                    restoreScale(view);
                }
                viewPager.requestDisallowInterceptTouchEvent(false);
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The starting spread for this pinch; every later zoom step is measured against
                // it.
                mLastDist = spacing(event);// 计算两点间距离
                mode = ZOOM;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (mode == ZOOM) {
                    if (event.getPointerCount() == 2) {
                        float dist_spacing = spacing(event);
                        // 计算2点间距离
                        if (dist_spacing > 10f) {
                            // 至少两点手指之间距离大于10像素才计算比例 如果两点距离小于10像素 不进行缩放的势能，因为两点非常接近 无法计算对比度
                            hasScale = true;
                            currentDist = spacing(event);
                            // With a starting spread of 200 and a current spread of 300, the
                            // factor is (300 - 200) / 1000 + 1 = 1.1, and it is applied again on
                            // each move event while the spread stays at 300.
                            float scaleFactor = (currentDist - mLastDist) / 1000 + 1f;
                            float scaleX = view.getScaleX() * scaleFactor;
                            float scaleY = view.getScaleY() * scaleFactor;
                            // Zooming out stops at the fitted size, so an image never gets smaller
                            // than scale 1.
                            if (scaleX < MIN_SCALE) {
                                scaleX = MIN_SCALE;
                            }
                            if (scaleY < MIN_SCALE) {
                                scaleY = MIN_SCALE;
                            }
                            view.setScaleX(scaleX);
                            view.setScaleY(scaleY);
                            // During a pinch the offset stays put; the code below then only
                            // re-clamps the current translation to the new bounds.
                            dx = 0;
                            dy = 0;
                        }

                    }
                }
                float scaleWidth = view.getWidth() * view.getScaleX();
                float scaleHeight = view.getHeight() * view.getScaleY();
                float transX = view.getTranslationX() + dx;
                float transY = view.getTranslationY() + dy;

                // 防止ImageView被拖出边界
                float transXMax = (scaleWidth - view.getWidth()) / 2 - (screenWidth - view.getWidth()) / 2;
                if (transXMax < 0) {
                    transXMax = 0;
                }
                float transYMax = (scaleHeight - view.getHeight()) / 2 - (screenHeight - view.getHeight()) / 2;
                if (transYMax < 0) {
                    transYMax = 0;
                }

                transX = transX > transXMax ? transXMax : transX;
                transX = transX < -transXMax ? -transXMax : transX;
                transY = transY > transYMax ? transYMax : transY;
                transY = transY < -transYMax ? -transYMax : transY;
                view.setTranslationX(transX);
                view.setTranslationY(transY);
                // Moving more than 10 px from the touch-down point counts as a drag, so the
                // release does not toggle the bars.
                if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                    hasScale = true;
                }

                // Once the image is pinned at its left or right bound and the finger keeps pushing
                // that way, the pager may intercept again and change pages.
                if ((view.getTranslationX() >= transXMax && dx > 0)) {// 判断是否到了最左边，是的话不拦截
                    viewPager.requestDisallowInterceptTouchEvent(false);
                }
                if ((view.getTranslationX() <= (-transXMax) && dx < 0)) {
                    viewPager.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
    }

    /**
     * Clamps only the upper bound; the lower bound is enforced while moving.
     */
    private void restoreScale(View view) {
        if (view.getScaleX() > MAX_SCALE) {
            view.setScaleX(MAX_SCALE);
        }
        if (view.getScaleY() > MAX_SCALE) {
            view.setScaleY(MAX_SCALE);
        }
    }

    private void initData() {

        scaleImgSize = Math.max(screenWidth, screenHeight);
        // The background task captures this local dialog, so a later initData that replaces the
        // field cannot make this load dismiss a newer dialog.
        final ProgressDialog mDialog = mProgressDialog = new ProgressDialog(getActivity());
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setMessage(getString(R.string.please_wait_a_moment));
        mDialog.show();
        // The message view can only be found after show has built the dialog's content.
        TextView tv = (TextView) mDialog.findViewById(android.R.id.message);
        tv.setTextColor(getResources().getColor(android.R.color.white));
        // A new, empty adapter is set before loading starts, so the pager shows no stale pages
        // while the new list is fetched.
        mData.clear();
        final ImagePagerAdapter mPagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(mPagerAdapter);
        ThreadUtil.runOnThread(new Runnable() {

            @Override
            public void run() {

                // With neither a bucket id nor a path there is nothing to load: the dialog closes
                // and the pager stays empty.
                if (mBucketId == null && mBucketPath == null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    return;
                } else if (mBucketId == null && mBucketPath != null) {
                    // When only a path was given, the bucket id is derived from it.
                    mBucketId = ImageProvider.bucketPath2BucketId(mBucketPath,
                            getActivity());
                }

                final List<MediaInfo> datas = new ArrayList<MediaInfo>();

                // Images and videos are both queried by bucket path; either result may be null,
                // which sortDatas treats as empty.
                List<ImageInfo> imageDatas = ImageProvider.initDataByPath(
                        getActivity(), mBucketPath);
                List<VideoEntity> videoDatas = VideoDataProvider
                        .getVideosByPath(getActivity(), mBucketPath);

                sortDatas(datas, imageDatas, videoDatas);

                final Activity activity = getActivity();
                // If the fragment has been detached by the time loading ends, the result is
                // dropped; onDestroyView has dismissed the dialog.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // A non-empty result becomes the data set; otherwise the bottom bar is
                            // hidden and the host navigates back.
                            if (datas != null && !datas.isEmpty()) {
                                mData = datas;
                                mPagerAdapter.notifyDataSetChanged();
                                // Keeps the restored or requested index valid: with position 5 and
                                // 5 items after a delete, the pager opens at index 4.
                                if (currentPosition >= datas.size()) {
                                    currentPosition = datas.size() - 1;
                                } else if (currentPosition < 0) {
                                    currentPosition = 0;
                                }
                                // The adapter is notified again after the jump; any exception is
                                // only printed, and the dialog still closes below.
                                try {
                                    viewPager
                                            .setCurrentItem(currentPosition);
                                    mPagerAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                bottomBar.setVisibility(View.GONE);
                                ((AlbumActivity) activity).OnBack();
                            }

                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 对列表按排序因子由大到小排序
     *
     * @param datas
     * @param imageDatas
     * @param videoDatas
     */
    private void sortDatas(final List<MediaInfo> datas,
                           List<ImageInfo> imageDatas, List<VideoEntity> videoDatas) {
        // A null list counts as size 0, so the merged array holds exactly the non-null items of
        // both lists.
        int imageSize = 0;
        int videoSize = 0;
        if (imageDatas != null) {
            imageSize = imageDatas.size();
        }
        if (videoDatas != null) {
            videoSize = videoDatas.size();
        }
        MediaInfo[] arrays = new MediaInfo[imageSize + videoSize];
        int i = 0;
        int len = 0;
        while (i < imageSize) {
            arrays[len++] = imageDatas.get(i);
            i++;

        }

        i = 0;
        while (i < videoSize) {
            arrays[len++] = videoDatas.get(i);
            i++;
        }

        // Sorts by descending sort factor; Arrays.sort on objects is stable, so items with equal
        // factors keep images before videos in their original order.
        Arrays.sort(arrays, new Comparator<MediaInfo>() {
            @Override
            public int compare(MediaInfo lhs, MediaInfo rhs) {
                return lhs.getSortFactor() > rhs.getSortFactor() ? -1 : lhs
                        .getSortFactor() < rhs.getSortFactor() ? 1 : 0;
            }
        });

        for (i = 0; i < len; i++) {
            datas.add(arrays[i]);
        }
    }

    /**
     * 填充数据
     *
     * @param bucketId
     * @param bucketPath
     * @param position
     * @param isFirstInGallery
     * @param listener
     */
    public void setData(String bucketId, String bucketPath, int position,
                        boolean isFirstInGallery,
                        OnGalleryItemClickListener listener) {
        // Only stores values; loading happens on the next onResume, or through reLoadData.
        mBucketPath = bucketPath;
        mBucketId = bucketId;
        currentPosition = position;
        this.isFirstInGallery = isFirstInGallery;
        mListener = listener;

    }

    /**
     * 按路径填充数据,从第一项开始显示
     *
     * @param bucketPath
     * @param isFirstInGallery
     * @param listener
     */
    public void setData(String bucketPath, boolean isFirstInGallery,
                        OnGalleryItemClickListener listener) {
        // The bucket id is cleared so the loader derives it from the path, and display starts at
        // the first item.
        mBucketPath = bucketPath;
        mBucketId = null;
        currentPosition = 0;
        this.isFirstInGallery = isFirstInGallery;
        mListener = listener;
    }

    /**
     * 数据变更后重新加载
     *
     * @param buketId
     * @param position
     * @param listener
     */
    public void reLoadData(String buketId, int position,
                           OnGalleryItemClickListener listener) {
        // Loads right away, so the view must already exist because initData uses viewPager.
        mBucketId = buketId;
        currentPosition = position;
        mListener = listener;
        initData();
    }

    /**
     * Flips both bars based on the bottom bar's current visibility.
     */
    class ViewOnclickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (bottomBar != null) {
                showOrHideBar(bottomBar.getVisibility() != View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The first press sets the guard; delete clears it at once, and share leaves it set until
        // onResume clears it.
        if (!isCliking) {
            isCliking = true;
            // With no items loaded, a toast is shown and the guard is released without acting.
            if (mData == null || mData.isEmpty()) {
                ToastUtil.show(getActivity(),
                        R.string.toast_selected_image_not_exist);
                isCliking = false;
                return;
            }
        } else {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_del:
                isCliking = false;
                showDeleteComfirmDialog();
                break;
            case R.id.btn_share:
                goToshare();
                break;
        }
    }

    /**
     * 删除提示对话框
     */
    private void showDeleteComfirmDialog() {
        // Any open confirmation is closed before a new one replaces it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = DialogUtil.createConfirmDialog(getActivity(),
                getString(R.string.album_del), getString(R.string.delete),
                getString(R.string.cancel), new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isCliking = false;
                        // Confirming deletes the current item's file, removes its media record
                        // through the provider that matches its type, then reloads;
                        // currentPosition is kept, so the load clamps it if the last item was
                        // removed.
                        File file = new File(mData.get(currentPosition)
                                .getImagePath());
                        if (file.exists()) {
                            file.delete();
                            if (mData.get(currentPosition) instanceof ImageInfo) {
                                ImageProvider.deleteImage(getActivity(), mData
                                        .get(currentPosition).getImagePath());
                            } else {
                                VideoDataProvider.deleteVideo(getActivity(),
                                        mData.get(currentPosition).getImagePath());
                            }

                            initData();
                            Log.d("dev log", "mDataSize" + mDataSize);

                        } else {
                            // If the file is already gone, nothing is deleted and no reload
                            // happens.
                            ToastUtil.show(getActivity(),
                                    R.string.toast_selected_image_not_exist);
                        }

                        // The outer field is named in full because the dialog is also the loading
                        // dialog's local name inside initData; the field is cleared once the
                        // dialog closes.
                        GalleryFragment.this.mDialog.dismiss();
                        mDialog = null;

                    }
                });
        mDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 分享当前图片或视频
     */
    private void goToshare() {
        // Share acts only when currentPosition is inside the loaded list.
        if (mData.size() > currentPosition) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The item's URI goes in as the stream, and the MIME type is chosen from its class:
            // image for ImageInfo, video for anything else.
            shareIntent.putExtra(Intent.EXTRA_STREAM, mData.get(currentPosition)
                    .getImageUri());
            if (mData.get(currentPosition) instanceof ImageInfo) {
                shareIntent.setType("image/*");
            } else {
                shareIntent.setType("video/*");

            }
            startActivity(Intent.createChooser(shareIntent,
                    getActivity().getString(R.string.share)));
        }

    }

    /**
     * 显示顶栏和底栏 用于视频播放返回后恢复界面显示
     */
    public void backFromVideoShow() {
        // Shows both bars again when the host returns from video playback, as long as the view has
        // been created.
        if (bottomBar != null) {
            showOrHideBar(true);
        }
    }

    /**
     * 显示或隐藏顶栏和底栏
     *
     * @param isShow
     */
    private void showOrHideBar(boolean isShow) {
        if (isShow) {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }

    }

    private void resetViewParams(View view, int width, int height) {
        float screenWidthf = screenWidth;
        float screenHeightf = screenHeight;
        // Fits the content inside the screen while keeping its aspect ratio: a 1000x500 bitmap on
        // a 1080x1920 screen gives scale min(1.08, 3.84) = 1.08, so the view becomes 1080x540.
        float scale = Math.min(screenWidthf / width, screenHeightf / height);
        screenWidthf = width * scale;
        screenHeightf = height * scale;
        LayoutParams lp = view.getLayoutParams();
        lp.width = (int) screenWidthf;
        lp.height = (int) screenHeightf;
        view.setLayoutParams(lp);

        Log.i("GALLERY", "resetParams " + screenWidthf + " " + screenHeightf);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count follows mData, which the loader replaces before it notifies the adapter.
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key object, since instantiateItem returns the added view.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Recycles the bitmap decoded for a page leaving the pager, kept in its tag; the
            // placeholder's bitmap is shared by the resources and stays. With an offscreen limit
            // of 2, up to five pages hold bitmaps at once.
            ImageView imageView = (ImageView) ((View) object)
                    .findViewById(R.id.image);
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled() && bitmap == imageView.getTag()) {
                        bitmap.recycle();
                    }
                }
                // The drawable is cleared so the view does not keep a reference to a bitmap that
                // may have just been recycled.
                imageView.setImageBitmap(null);
            }

            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Each page is built fresh, and its bitmap is filled in later by a background task.
            View iv = getImageView(position);
            ((ViewPager) container).addView(iv);
            return iv;
        }

        /**
         * Inflates a page, attaches the zoom and drag touch handler, starts an async decode and
         * shows a play button for video items.
         */
        private View getImageView(final int position) {

            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.album_gallery_item, null);
            final ImageView iv = (ImageView) view.findViewById(R.id.image);
            iv.setScaleType(ScaleType.FIT_CENTER);
            iv.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true keeps all touch events for this page, so taps and drags never
                    // reach the pager directly.
                    performScaleEvent(v, event);
                    return true;
                }
            });
            ThreadUtil.runOnThread(new Runnable() {
                Bitmap bm = null;
                int errMsgResId = 0;

                @Override
                public void run() {
                    try {
                        // Image files are decoded within scaleImgSize in both dimensions; any
                        // other item gets a mini video thumbnail from its path.
                        if (mData.get(position) instanceof ImageInfo) {
                            bm = BitmapUtils.loadBitmapFromSDcard(mData.get(position)
                                    .getImagePath(), scaleImgSize, scaleImgSize);
                        } else {
                            bm = ThumbnailUtils.createVideoThumbnail(mData
                                    .get(position).getImagePath(), MediaStore.Images.Thumbnails.MINI_KIND);
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // If the fragment has already been detached, the decoded result is dropped.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (bm == null) {
                                    iv.setImageResource(R.drawable.empty_photo);
                                    resetViewParams(iv, EMPTY_PHOTO_SIZE, EMPTY_PHOTO_SIZE);
                                } else {
                                    // The tag marks the bitmap as decoded by this adapter, so
                                    // destroyItem knows it may recycle it.
                                    iv.setTag(bm);
                                    iv.setImageBitmap(bm);
                                    resetViewParams(iv, bm.getWidth(), bm.getHeight());
                                }
                            }
                        });
                    }
                }
            });

            ImageView btnplay = (ImageView) view.findViewById(R.id.imgView_play);
            // Only video items show a play button, and pressing it passes the item's path to
            // mListener, which must be set by then.
            if (mData.get(position) instanceof VideoEntity) {
                btnplay.setVisibility(View.VISIBLE);

                btnplay.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mListener.onGalleryItemClick(mData.get(position)
                                .getImagePath());
                    }
                });
            } else {
                btnplay.setVisibility(View.GONE);
            }

            return view;
        }

    }

    /**
     * Called with the file path when the play button of a video page is pressed.
     */
    public interface OnGalleryItemClickListener {
        public void onGalleryItemClick(String filePath);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps delete and share on the page the user is looking at.
        currentPosition = position;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Closes a still-open loading dialog so it does not outlive the view that showed it.
        super.onDestroyView();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // These keys match the ones onCreateView reads back when the fragment is recreated.
        outState.putString("mBucketId", mBucketId);
        outState.putString("mBucketPath", mBucketPath);
        outState.putInt("currentPosition", currentPosition);
        outState.putBoolean("isFirstInGallery", isFirstInGallery);
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the play-button callback without reloading data.
     */
    public void setmListener(OnGalleryItemClickListener mListener) {
        this.mListener = mListener;
    }
}
