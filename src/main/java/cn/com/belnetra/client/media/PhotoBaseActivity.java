/*
 * Shows a grid of the URLs that the subclass returns and opens the tapped one in
 * ImagePagerActivity. Both album calls share showAlbum, which draws the grid at once and then
 * draws it again from a fresh setImageUrls() call. Each showGrid call installs a new adapter and
 * click listener over one fixed array, so taps always refer to the array that grid was built from.
 * The subclass flags decide whether the pager shows its download, delete and play parts.
 */
package cn.com.belnetra.client.media;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.belnetra.R;
import cn.com.belnetra.client.media.universalimageloader.ImageLoaderBaseActivity;
import cn.com.belnetra.client.media.universalimageloader.ImagePagerActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Grid of the images that setImageUrls() gives; a tap opens them in ImagePagerActivity.
 */
public abstract class PhotoBaseActivity extends ImageLoaderBaseActivity {

	/**
	 * Shared by every cell: empty and failed loads show fixed drawables, and loaded bitmaps are
	 * cached in memory.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).build();

	/**
	 * @return 显示的图片地址
	 */
	public abstract String[] setImageUrls();

	/**
	 * @return 大图页面是否显示下载和删除
	 */
	public abstract boolean isNeedDownloadPart();

	/**
	 * @return 大图页面是否显示播放
	 */
	public abstract boolean isNeedPlayPart();

	public void getPhotoAlbum() {
		showAlbum();
	}

	public void getVideoAlbum() {
		showAlbum();
	}

	/**
	 * The camera's listing is stored after setImageUrls() returns what the database held, so the
	 * grid is shown again a moment later.
	 */
	private void showAlbum() {
		showGrid(setImageUrls());
		// Handler() binds to the looper of the calling thread, so showAlbum must be called on a
		// thread with a looper, normally the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the redraw if the screen began closing during the 2000 ms wait.
				if (!isFinishing()) {
					showGrid(setImageUrls());
				}
			}
		}, 2000);
	}

	private void showGrid(final String[] imageUrls) {
		GridView gridView = (GridView) findViewById(R.id.com_photo_grid_view);
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return imageUrls.length;
			}

			@Override
			public Object getItem(int position) {
				return imageUrls[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled cell when the grid offers one, so only the image is rebound.
				View view = convertView != null ? convertView : getLayoutInflater()
						.inflate(R.layout.item_grid_image, parent, false);
				imageLoader.displayImage(imageUrls[position],
						(ImageView) view.findViewById(R.id.image), options);
				return view;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PhotoBaseActivity.this, ImagePagerActivity.class);
				// The pager gets the whole array and the tapped index, so it can page to the
				// neighbouring images.
				intent.putExtra("lib.universalimageloader.IMAGES", imageUrls);
				intent.putExtra("lib.universalimageloader.IMAGE_POSITION", position);
				intent.putExtra("bundle_download_part", isNeedDownloadPart());
				intent.putExtra("bundle_play_part", isNeedPlayPart());
				startActivity(intent);
			}
		});
	}
}
