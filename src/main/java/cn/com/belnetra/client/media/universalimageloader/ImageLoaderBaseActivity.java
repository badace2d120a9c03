/*
 * Gives subclasses of SetRtspBaseActivity the shared ImageLoader singleton as a protected field.
 */
package cn.com.belnetra.client.media.universalimageloader;

import cn.com.belnetra.client.SetRtspBaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class ImageLoaderBaseActivity extends SetRtspBaseActivity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
