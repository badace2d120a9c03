/*
 * Opens the option list for video quality with "1080p 30fps" stored, and checks that four options
 * are listed with the first one checked. Choosing the second option sends the camera value
 * "720p60", stores the label "720p 60fps", and returns to SettingActivity showing that label.
 */
package cn.com.belnetra.client.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belnetra.R;
import cn.com.belnetra.client.CameraTestBase;

import org.junit.Test;

public class SettingMoreActivityTest extends CameraTestBase {

	@Test
	public void sendsTheChosenValueAndReturnsWithItShown() {
		prefs().edit().putString("setting_video_quality", "1080p 30fps").commit();
		// The extra carries the preference key whose options the list shows.
		SettingMoreActivity page = open(SettingMoreActivity.class, new Intent(app(), SettingMoreActivity.class)
				.putExtra("bundle_setting_more_item_id", "setting_video_quality"));
		ListView options = page.findViewById(R.id.lv_setting_more_item);
		assertEquals(4, options.getCount());
		assertTrue(options.isItemChecked(0));

		options.performItemClick(null, 1, 1);
		pump(0, () -> "720p 60fps".equals(prefs().getString("setting_video_quality", null)));
		// The camera receives a value spelled differently from the shown label.
		assertEquals("720p60", camera.settings.get("video_quality"));
		SettingActivity settings = next(page, SettingActivity.class);
		assertEquals("720p 60fps", ((TextView) settings.findViewById(R.id.tv_setting_video_quality)).getText().toString());
	}
}
