/*
 * Displays a swipeable gallery of the URLs passed in the launching intent, with a "current/total"
 * title and optional download, delete and play buttons chosen by boolean extras. onCreate reads
 * the extras, gets the application-wide download manager and builds the display options. It then
 * attaches the inner adapter, which inflates one page per URL and loads it through the inherited
 * ImageLoader.
 */
package cn.com.belnetra.client.media.universalimageloader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belnetra.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import lib.xutils.download.DownloadManager;
import lib.xutils.download.DownloadService;

public class ImagePagerActivity extends ImageLoaderBaseActivity {

	private static final String STATE_POSITION = "STATE_POSITION";

	@ViewInject(R.id.title_bar_desc) private TextView barDesc;
	@ViewInject(R.id.title_bar_left_back) private ImageView barLeft;
	@ViewInject(R.id.btn_camera_image_pager_download) private Button btnDownload;
	@ViewInject(R.id.btn_camera_image_pager_play) private Button btnPlay;

	@ViewInject(R.id.btn_camera_image_pager_delete) private Button btnDelete;

	DisplayImageOptions options;
	ViewPager pager;

	private DownloadManager downloadManager;
	private Context mAppContext;

	/**
	 * Holds the same array the adapter shows, so a pager index maps back to its URL for the title
	 * count, play and download.
	 */
	private String[] imagesTotal;
	
	@Override
	public int setMyContentView() {
		return R.layout.activity_image_pager;
	}

	@Override
	public void initValue() {
		
	}

	@Override
	public void initCommandView() {
		barDesc.setVisibility(View.VISIBLE);
		barLeft.setVisibility(View.VISIBLE);
	}

	@Override
	public Context setMyContext() {
		return this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and injected views are set up here before initValue and initView, so the
		// button fields are non-null when the part loaders below show them.
		setContentView(R.layout.activity_image_pager);
		ViewUtils.inject(this);

		initValue();

		initView();

		Bundle bundle = getIntent().getExtras();
		assert bundle != null;
		String[] imageUrls = bundle
				.getStringArray("lib.universalimageloader.IMAGES");
		// A missing flag reads as false, so those buttons are left untouched unless the launcher
		// asks for them.
		if(bundle.getBoolean("bundle_download_part")){
			loadDownloadPart();
		}
		
		if(bundle.getBoolean("bundle_play_part")){
			loadPlayPart();
		}
		
		imagesTotal = imageUrls;
		
		//获取全局唯一的downloadManager
        mAppContext = getApplicationContext();
        downloadManager = DownloadService.getDownloadManager(mAppContext);
        
		// The intent's start index, defaulting to 0, applies only on a fresh start; after
		// recreation the index saved in onSaveInstanceState wins.
		int pagerPosition = bundle.getInt(
				"lib.universalimageloader.IMAGE_POSITION", 0);
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		// Empty URIs and failed loads show placeholder drawables. Pages are cached on disk,
		// decoded as RGB_565 at 2 bytes per pixel, and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		// The listener is not attached yet, so this jump fires no onPageSelected; the adapter sets
		// the title when it builds pages.
		pager.setCurrentItem(pagerPosition);
		// A swipe that adds or removes no page (e.g. between two pages) still updates the title.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				changeTitleDescribe();
			}
		});
		Toast.makeText(this.getApplicationContext(), "now first photo is:" + pager.getCurrentItem(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds a one-based label: the third of five URLs (index 2) gives "3/5". It is called on page
	 * creation, removal and selection.
	 */
	private void changeTitleDescribe(){
		int totalItem = imagesTotal.length;
		int tempCurrentItem = pager.getCurrentItem() + 1;
		barDesc.setText(new StringBuilder().append(tempCurrentItem).
				append("/").append(totalItem).toString());
	}
	
	private void loadDownloadPart(){
		btnDownload.setVisibility(View.VISIBLE);
		btnDelete.setVisibility(View.VISIBLE);
	}
	
	private void loadPlayPart(){
		btnPlay.setVisibility(View.VISIBLE);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	@OnClick({R.id.btn_camera_image_pager_play, R.id.btn_camera_image_pager_download,R.id.btn_camera_image_pager_delete})
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.btn_camera_image_pager_play:
			// The current index selects the URL, which is opened with ACTION_VIEW typed as
			// video/mp4 so an external player handles it.
			String urlStr = imagesTotal[pager.getCurrentItem()];
			Uri uri = Uri.parse(urlStr); 
			Intent intent = new Intent(Intent.ACTION_VIEW); 
			intent.setDataAndType(uri,"video/mp4");
			startActivity(intent);
			break;
		case R.id.btn_camera_image_pager_download:
			Toast.makeText(this.getApplicationContext(), "getCurrentItem:" + pager.getCurrentItem(), Toast.LENGTH_SHORT).show();
			Toast.makeText(this.getApplicationContext(), "url:" + imagesTotal[pager.getCurrentItem()], Toast.LENGTH_SHORT).show();
			download(imagesTotal[pager.getCurrentItem()]);
			break;
		default:
			break;
		}
	}
	
	public void download(String url){
        String filename = getPhotoNameByUrl(url);
        String target = Environment.getExternalStorageDirectory() + "/cherry/" + filename;
        try {
			downloadManager.addNewDownload(url, filename, target, true, true, null);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	}
	
	/**
	 * Takes the text after the last slash, and a null URL yields "def.jpg". String.split drops
	 * trailing empty strings, so "a/b/" gives "b"; a URL without slashes comes back whole.
	 */
	private String getPhotoNameByUrl(String url){
		String photoName = "def.jpg";
		if(url != null){
			String[] array = url.split("/");
			photoName = array[array.length -1];
		}
		return photoName;
	}
	
	/**
	 * Each page is its own inflated layout, and that view is also the key object handed to
	 * ViewPager, which is why isViewFromObject compares by equality.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// Refreshes the title when a page leaves, since pages are created and removed as the
			// user swipes.
			changeTitleDescribe();
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			changeTitleDescribe();
			
			// Loading is asynchronous: the spinner shows while it runs and hides on completion or
			// failure, and a failure toasts a readable reason.
			imageLoader.displayImage(images[position], imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							Toast.makeText(ImagePagerActivity.this, message,
									Toast.LENGTH_SHORT).show();

							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null and ignoring restoreState keeps no adapter state; only the position
			// is restored, through the activity's saved state.
			return null;
		}
	}
}
