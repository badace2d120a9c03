/*
 * Same as ImageLoaderBaseActivity but built on BaseActivity, sharing the ImageLoader singleton.
 */
package cn.com.belnetra.client.media.universalimageloader;

import cn.com.belnetra.client.BaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class ImageLoaderWithoutRtspBaseActivity extends BaseActivity {
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
