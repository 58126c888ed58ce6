/*
 * Shows one album folder's photos and videos as a grid of thumbnails, newest first, each cell a
 * quarter of the screen width tall. initData shows a modal wait dialog and queries the folder's
 * images and videos on a worker thread. It merges them by sort factor and posts the list to the UI
 * thread, where only the latest load replaces mData. The adapter binds mData to cells, using
 * bitmaps cached by AsyncImageLoader or decoding them in the background, and a per-cell timestamp
 * drops results meant for recycled cells. checkUpdate reloads when the folder's modification time
 * changes, and a tap reaches the host's OnImageItemClickListener only when the file still exists.
 */
package com.renvozo.mcamera.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrovio.utils.AsyncImageLoader;
import com.elrovio.utils.DisplayUtil;
import com.elrovio.utils.FileUtil;
import com.elrovio.utils.ThreadUtil;
import com.renvozo.mcamera.album.provider.ImageInfo;
import com.renvozo.mcamera.album.provider.ImageProvider;
import com.renvozo.mcamera.album.provider.MediaInfo;
import com.renvozo.mcamera.album.provider.VideoDataProvider;
import com.renvozo.mcamera.album.provider.VideoEntity;
import com.renvozo.mcamera.album.utils.ImageCache;
import com.renvozo.mobile.meituautodyne.R;
import com.renvozo.myxj.util.bitmap.BitmapUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The constructors take the bucket arguments; the bucket id and path are also written in
 * onSaveInstanceState and read back in onCreate, after the system recreates the fragment
 * through the empty constructor.
 */
@SuppressLint("ValidFragment")
public class ImageFragment extends AlbumFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
	
	private ImageAdapter mAdapter;
	
	/**
	 * 该相册中所有的媒体（图片、视频等）信息
	 */
	private List<MediaInfo> mData = new ArrayList<MediaInfo>();
	
	/**
	 * Set in onCreateView and toggled by the load result in initData, so the view must exist by
	 * the time the first load finishes.
	 */
	private View emptyView;
	/**
	 * Taken from the host activity in onAttach or replaced through setmListener; it receives taps
	 * on files that still exist.
	 */
	private OnImageItemClickListener mListener;
	/**
	 * 相册的路径，如“/mnt/sdcard/xiangji/”
	 */
	private String mBucketPath;
	/**
	 * 相册的id
	 */
	private String mBucketId;//Don't initialization .It will be initialized when initData()
	/**
	 * 相册文件的最后更新时间
	 */
	private long mLastModified = -1;
	/**
	 * Created in onCreate and shown by every initData call; dismissed by the latest load's result
	 * or by onDestroyView.
	 */
	private ProgressDialog mDialog;
	/**
	 * Counts the loads started by initData; only the latest one's result is shown.
	 */
	private int mLoadCount;
	
	/**
	 * Used when the system recreates the fragment; the bucket fields then come back from the saved
	 * state.
	 */
	public ImageFragment() {
	}
	
	/**
	 * With only a path, the bucket id stays null and the first load derives it from the path.
	 */
	public ImageFragment(String bucketPath) {
		mBucketPath = bucketPath;
	}
	
	public ImageFragment(String buketId,String bucketPath) {
		mBucketId=buketId;
		mBucketPath = bucketPath;
	}
	
	public String getBucketId(){
		return mBucketId;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement the listener; a failed cast is rethrown with a message that
			// names this requirement.
			mListener = (OnImageItemClickListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("onAttach Activity must implement OnImageItemClickListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null){
			mBucketId=savedInstanceState.getString("mBucketId");
			mBucketPath=savedInstanceState.getString("mBucketPath");
		}
		// Both the adapter and the dialog must exist before initData runs, because it uses both at
		// once.
		mAdapter = new ImageAdapter();
		mDialog = new ProgressDialog(getActivity());
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.setMessage(getString(R.string.please_wait_a_moment));
		initData();
	}

	public void initData() {
		mDialog.show();
		((TextView)mDialog.findViewById(android.R.id.message)).setTextColor(getResources().getColor(android.R.color.white));
		// Emptying and notifying before the query clears the grid during the load, so cells never
		// show the previous bucket's items.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		// The worker keeps this number and the UI step compares it with the counter; two quick
		// reloads get 1 and 2, and only load 2 applies its list.
		final int load = ++mLoadCount;
		
		ThreadUtil.runOnThread(new Runnable() {
			@Override
			public void run() {
				// The id lookup runs here on the worker, and it only runs when no id was supplied.
				if (mBucketId == null) {
					mBucketId = ImageProvider.bucketPath2BucketId(mBucketPath, getActivity());
				}
	            // 取出照片和视频的Uri
                final List<MediaInfo> datas = new ArrayList<MediaInfo>();
                List<ImageInfo> imageDatas = ImageProvider.initDataByPath(getActivity(), mBucketPath);
                List<VideoEntity> videoDatas = VideoDataProvider.getVideosByPath(getActivity(), mBucketPath);
                
                sortDatas(datas, imageDatas, videoDatas);
				// This records the baseline that checkUpdate compares against.
				mLastModified = new File(mBucketPath).lastModified();
				final Activity activity = getActivity();
				// If the fragment has detached meanwhile, the result is dropped, and onDestroyView
				// has already dismissed the dialog.
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// A later load has started: it shows its own result and dismisses
							// the dialog.
							if (load != mLoadCount) {
								return;
							}
							if (datas == null
									|| datas.isEmpty()) {
								// mData was cleared when this load started, so an empty result
								// leaves the grid empty.
								emptyView.setVisibility(View.VISIBLE);
							} else {
								emptyView.setVisibility(View.GONE);
								// The list is swapped in rather than copied; the worker built it
								// and does not touch it again.
								mData = datas;
								mAdapter.notifyDataSetChanged();
							}
							if (mDialog != null
									&& mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}
					});
				}
			}
		});
	}

    /**
     * 将图片和视频文件按最后修改时间前后顺序排序写入到指定列表中
     * @param datas
     * @param imageDatas
     * @param videoDatas
     */
    private void sortDatas(List<MediaInfo> datas, List<ImageInfo> imageDatas, List<VideoEntity> videoDatas) {
        // A null list counts as zero items.
        int imageSize = 0;
        int videoSize = 0;
        if (imageDatas != null) {
            imageSize = imageDatas.size();
        }
        if (videoDatas != null) {
            videoSize = videoDatas.size();
        }
        // The array holds all images first, then all videos, before sorting.
        MediaInfo[] arrays = new MediaInfo[imageSize + videoSize];
        int len = 0;
        
        for (int i = 0; i < imageSize; i++) { // 将图片加入数组
            arrays[len++] = imageDatas.get(i);
        }
        for (int i = 0; i < videoSize; i++) { // 将视频加入数组
            arrays[len++] = videoDatas.get(i);
        }
        // 数组排序
        Arrays.sort(arrays, new Comparator<MediaInfo>() {
            // Sorts by descending getSortFactor, so factors 5, 9 and 7 come out as 9, 7, 5. Ties
            // compare as 0, and Arrays.sort on objects is stable, so tied images stay ahead of
            // tied videos.
            @Override
            public int compare(MediaInfo lhs, MediaInfo rhs) {
                // 按最后修改时间从大到小排序
                return lhs.getSortFactor() > rhs.getSortFactor() ? -1 : lhs.getSortFactor() < rhs.getSortFactor() ? 1 : 0;
            }
        });
        // 填充排序后的数据到指定列表
        for (int i = 0; i < len; i++) {
            datas.add(arrays[i]);
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.album_grid, container, false);
		GridView mGrid = (GridView) v.findViewById(R.id.album_grid);
		emptyView = v.findViewById(R.id.empty_view);
		mGrid.setAdapter(mAdapter);
		mGrid.setOnItemClickListener(this);
		mGrid.setOnScrollListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds every visible cell from mData when the fragment returns to the foreground.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The dialog is attached to the activity window, so it is dismissed here to keep it from
		// outliving the view.
		super.onDestroyView();
		if (mDialog != null &&
				mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void checkUpdate() {
		// 检查相册内的媒体文件添加、删除、修改
		long lastmodified = 0; // last modified
		// A null path compares as time 0, and File.lastModified also returns 0 for a folder that
		// is missing.
		if (mBucketPath != null) {
			lastmodified = new File(mBucketPath).lastModified();
		}
		// Any difference triggers a reload. While mLastModified is still -1 because no load has
		// finished, every check reloads.
		if (mLastModified != lastmodified) { // 更新时间不一致，数据有更新
			mLastModified = lastmodified;
			initData();
		}
	}
	
	/**
	 * Points the fragment at another bucket; a null id makes the load derive it from the path.
	 */
	public void reLoadData(String buketId,String bucketPath){
		mBucketId=buketId;
		mBucketPath=bucketPath;
		initData();
	}
	
	public void invalidate() {
		mAdapter.notifyDataSetChanged();
	}

    private class ImageAdapter extends BaseAdapter {

        private RelativeLayout.LayoutParams mImageViewLayoutParams;
        private int mItemHeight = 0;
        
        public ImageAdapter() {
        	// Computed once, when onCreate builds the adapter; e.g. a 1080-pixel-wide screen gives
        	// cells 270 pixels tall.
        	mItemHeight = DisplayUtil.getScreenWidth(getActivity()) / 4;
            mImageViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, mItemHeight);
        }

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // List positions serve as ids.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {

            ImageItem item;
            // A new cell caches its child views in an ImageItem stored as the tag, and a recycled
            // cell reads that holder back.
            if(convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.album_grid_item, null);
                item = new ImageItem();

                item.videoInfoBg = (RelativeLayout) convertView.findViewById(R.id.video_info_bg);
                item.mThumb = (ImageView) convertView.findViewById(R.id.album_thumb);
                item.mIconVideo = (ImageView) convertView.findViewById(R.id.album_thumb_video);
                item.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);

                item.mThumb.setLayoutParams(mImageViewLayoutParams);
                item.mThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

                convertView.setTag(item);
            } else {
                item = (ImageItem) convertView.getTag();
            }

            // Restores the fixed height if a recycled cell's thumb has different layout params.
            if(item.mThumb.getLayoutParams().height != mItemHeight) {
                item.mThumb.setLayoutParams(mImageViewLayoutParams);
            }
            // Only video entries show the dark strip, the video icon and the duration label.
            if(mData.get(position) instanceof VideoEntity) {
                item.videoInfoBg.setVisibility(View.VISIBLE);
                item.mIconVideo.setVisibility(View.VISIBLE);
                item.mTvTime.setVisibility(View.VISIBLE);
                
                item.mTvTime.setText(getTime(((VideoEntity)mData.get(position)).getDuration()));
            } else {
                item.mIconVideo.setVisibility(View.GONE);
                item.mTvTime.setVisibility(View.GONE);
                item.videoInfoBg.setVisibility(View.GONE);
            }

			// Locking the holder pairs with the check in loaded, so setting the stamp and
			// comparing it cannot interleave.
			synchronized (item) {
				// The item is read here, on the UI thread; a reload may clear mData before the
				// worker runs.
				final MediaInfo media = mData.get(position);
				// loadImage
				Bitmap bitmap = AsyncImageLoader
						.getImage(mData.get(position).getImagePath());
				// Each bind sets a new stamp, so a pending load from an earlier bind of this
				// recycled cell sees a different value and discards its bitmap.
				item.mTime = System.currentTimeMillis();
				// A cached bitmap is shown at once unless it has been recycled; otherwise a load
				// is queued for the path.
				if (bitmap != null && !bitmap.isRecycled()) {
					item.mThumb.setImageBitmap(bitmap);
				} else {
					final long time = item.mTime;
					final ImageItem itemHolder = item;
					AsyncImageLoader.loadImage(new AsyncImageLoader.ImageLoader(mData.get(
							position).getImagePath()) {

						@Override
						public Bitmap loading(String imageUrl) {
							Bitmap result = null;
							// Images are decoded from the file at mImageThumbSize; every other
							// media type is treated as a video.
							if (media instanceof ImageInfo) {
								result = BitmapUtils.loadBitmapFromSDcard(
										imageUrl, mImageThumbSize,
										mImageThumbSize);
							}else{
								//加载视频缩略图
								Bitmap frame = ThumbnailUtils.createVideoThumbnail(imageUrl,MediaStore.Images.Thumbnails.MICRO_KIND);
								// extractThumbnail center-crops the frame to a mImageThumbSize
								// square, and OPTIONS_RECYCLE_INPUT frees the intermediate frame.
								result=ThumbnailUtils.extractThumbnail(frame, mImageThumbSize, mImageThumbSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
							}
							return result;
						}

						@Override
						public void loaded(String imageUrl, Bitmap imageBitmap) {
							// 视图已被复用时丢弃过期结果
							synchronized (itemHolder) {
								// Stale result for a cell that has since been rebound, so it is
								// ignored.
								if (time != itemHolder.mTime) {
									return;
								}
							}

							// When decoding fails, the cell shows the empty-photo placeholder
							// instead of keeping an old thumbnail.
							if (imageBitmap != null) {
								itemHolder.mThumb.setImageBitmap(imageBitmap);
							} else {
								itemHolder.mThumb
										.setImageResource(R.drawable.empty_photo);
							}
						}
					});
				}
			}
            return convertView;
        }

        /**
         * 把毫秒转化成分钟
         * @param duration
         * @return
         */
        private String getTime(long duration){
            // UTC keeps the local offset out of the value, so 75000 ms prints 01:15. Only the part
            // below one hour shows, so 3675000 ms also prints 01:15.
            SimpleDateFormat formater = new SimpleDateFormat("mm:ss");
            formater.setTimeZone(TimeZone.getTimeZone("UTC"));
            return formater.format(new Date(duration));
        }
    }

    /**
     * View holder kept as each cell's tag; mTime is the stamp of the cell's latest bind.
     */
    private class ImageItem {
        long mTime;
        ImageView mThumb;

        RelativeLayout videoInfoBg;
        ImageView mIconVideo;
        TextView mTvTime;
    }
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored while AlbumData reports that no more items may be added.
		if (!AlbumData.getInstance().allowAdded()) {
			return;
		}
		
		//获取文件路径，判断路径对应的文件是否存在，文件不存在时，提示用户，不再进行下一步操作
		Uri uri=mData.get(position).getImageUri();
		// Resolving the content Uri to a path catches files deleted after the query, which get an
		// alert instead of a callback.
		String imagePath=ImageProvider.getImagePath(getActivity(), uri);
		boolean isExist=FileUtil.isFileExist(imagePath);
		if (isExist) {
			// The listener gets the item and its position, then the grid redraws to reflect any
			// change it made.
			mListener.onImageItemClick(mData.get(position),position);
			mAdapter.notifyDataSetChanged();
		}else{
			showDialog(getString(R.string.toast_selected_image_not_exist));
		}
	}
	
	private void showDialog(String msg) {
		new AlertDialog.Builder(getActivity())
				.setMessage(msg)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}
	
	private void showConfimDialog(String msg,final int position){
		new AlertDialog.Builder(getActivity())
				.setMessage(msg)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								mListener.onImageItemClick(mData.get(position),position);
								mAdapter.notifyDataSetChanged();
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
							}
						}).show();
	}
	
	/**
	 * Implemented by the host activity; it receives tapped items and supplies the thumbnail cache
	 * parameters.
	 */
	public interface OnImageItemClickListener{
		public void onImageItemClick(MediaInfo imageInfo,int position);
		
		public ImageCache.ImageCacheParams setImageCache();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("mBucketId", mBucketId);
		outState.putString("mBucketPath",mBucketPath);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Replaces the listener taken from the activity in onAttach.
	 */
	public void setmListener(OnImageItemClickListener mListener) {
		this.mListener = mListener;
	}
}
