/*
 * Shows a Google map with one custom-icon marker per ImgGroupInfo row in the xUtils database,
 * followed by three fixed sample markers stacked north of the PERTH point. onCreate injects the
 * views, reads the target position from EstepUtils and then sets up the map. Setup runs only when
 * the fragment returns a GoogleMap. After the map view's first layout pass, the camera is centred
 * on the target and zoomed to zoomLevel. Each marker icon is an inflated item_map_marker view
 * rendered to a bitmap by getViewBitmap. Marker clicks show toasts, and the title bar buttons open
 * the media or home screen and finish this one.
 */
package cn.com.belnetra.client.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belnetra.R;
import cn.com.belnetra.client.HomeActivity;
import cn.com.belnetra.client.media.MyMediaActivity;
import cn.com.belnetra.common.EstepUtils;
import cn.com.belnetra.entities.ImgGroupInfo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class LocationActivity extends FragmentActivity
		implements GoogleMap.OnMarkerClickListener,
		GoogleMap.OnInfoWindowClickListener,
		GoogleMap.OnMarkerDragListener {
	private static final String TAG = LocationActivity.class.getSimpleName();

	/**
	 * Base point for the sample markers; marker i is placed i degrees of latitude north of it.
	 */
	private static final LatLng PERTH = new LatLng(-31.952854, 115.857342);
	/**
	 * Applied after the bounds move, so this level is the final zoom.
	 */
	private static final float zoomLevel = 17;
	private LatLng locationLatLng;
	/**
	 * Overwritten on every sample-marker iteration, so it ends up holding the i == 2 marker, which
	 * is the only one onMarkerClick singles out.
	 */
	private Marker mPerth;
	private GoogleMap mMap;
	
	@ViewInject(R.id.title_bar_left_back) private ImageView barLeft;
	@ViewInject(R.id.img_my_media_location_select) private ImageView barLocaltionSelect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		ViewUtils.inject(this);
		
		barLeft.setVisibility(View.VISIBLE);
		barLocaltionSelect.setVisibility(View.VISIBLE);
		
		// Set before map setup because the layout listener registered there centres the camera on
		// this point.
		locationLatLng = getLatLng();
		
		setUpMapIfNeeded();
	}
	
	private LatLng getLatLng() {
		return EstepUtils.getMoveCameraLatLng();
	}

	private void setUpMapIfNeeded() {
		if (mMap == null) {
			// getMap() can return null, in which case no markers or listeners are added and mMap
			// stays null, so calling this method again retries.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			if (mMap != null)
				setUpMap();
		}
	}

	private void setUpMap() {
		mMap.getUiSettings().setZoomControlsEnabled(true);
		
		addMarkersToMap();
		
		mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setOnMarkerDragListener(this);
        
        // Moving to LatLngBounds with padding needs the map view to have a size, so the camera
        // move waits for a global layout callback.
        final View mapView = getSupportFragmentManager().findFragmentById(R.id.map).getView(); 
        if (mapView.getViewTreeObserver().isAlive()) {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // The bounds hold a single point, so they are zero-size; the 50 px padding is
                    // applied around that point.
                    LatLngBounds bounds = new LatLngBounds.Builder()
                    	.include(locationLatLng)
                    	.build();
                    // The listener is removed on its first call so the camera moves only once;
                    // below API 16 the method has its older name.
                    if (Build.VERSION.SDK_INT < 16) {
                        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
                    // This replaces whatever zoom the bounds move chose, leaving the camera
                    // centred on locationLatLng at level 17.
                    mMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
                }
            });
        }
	}
	
	private void addMarkersToMap() {
		DbUtils dbUtils = DbUtils.create(this);
		try {
			List<ImgGroupInfo> listImgGroupInfo = dbUtils.findAll(ImgGroupInfo.class);
		
        	for (ImgGroupInfo item : listImgGroupInfo) {	        
	        	LayoutInflater layoutInflater = LayoutInflater
	    				.from(this);
	            View tempView = layoutInflater.inflate(R.layout.item_map_marker, null);
	            ImageView groupImg = (ImageView) tempView.findViewById(R.id.map_group_img);
	            View textView = tempView.findViewById(R.id.map_group);
	            TextView tempGroupCount = (TextView)textView.findViewById(R.id.map_group_count);
	            tempGroupCount.setText(String.valueOf(item.getGroupTotalNumber()));
	            // The stored thumbnail bytes are decoded to a bitmap and scaled to the
	            // dimension-resource width and height before being shown in the marker view.
	            Bitmap bitmapTemp = EstepUtils.Bytes2Bimap(item.getThumbnail());
	            int bitmapWidth = (int)getResources().getDimension(R.dimen.common_location_img_width);
	            int bitmapHeight = (int)getResources().getDimension(R.dimen.common_location_img_height);
	            groupImg.setImageBitmap(EstepUtils.zoomImg(bitmapTemp, bitmapWidth, bitmapHeight));
	            // Latitude and longitude are parsed from strings; a non-numeric value throws
	            // NumberFormatException, which the DbException catch does not cover.
	            mMap.addMarker(new MarkerOptions()
	            	.position(new LatLng(
	            			Double.valueOf(item.getLatitude()),
	            			Double.valueOf(item.getLongitude())))
	            	.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(tempView))));
        	}
    		
		} catch(DbException e) {
			// A database failure skips the stored markers only; the sample markers below are still
			// added.
			Log.e(TAG, "estep log: " + e.getMessage());
		}
		
		
		// Adds markers for i = 0, 1 and 2, labelled "1000", "1001" and "1002"; i == 0 keeps the
		// layout's default image.
		for (int i = 0; i < 3; i++) {			
        	LayoutInflater layoutInflater = LayoutInflater
    				.from(this);
            View tempView = layoutInflater.inflate(R.layout.item_map_marker, null);
            ImageView groupImg = (ImageView) tempView.findViewById(R.id.map_group_img);
            View textView = tempView.findViewById(R.id.map_group);
            TextView tempGroupCount = (TextView)textView.findViewById(R.id.map_group_count);
            tempGroupCount.setText("100" + i);
            if (i == 0) {
            } else if (i == 1) {
            	groupImg.setImageResource(R.drawable.home_official_selection_def);
            } else  {
            	groupImg.setImageResource(R.drawable.bar_left_back);
            }
        	// For example, i = 2 gives latitude -31.952854 + 2 = -29.952854 at the same longitude.
        	LatLng tempLatLng = new LatLng(PERTH.latitude + i, PERTH.longitude);
            mPerth = mMap.addMarker(new MarkerOptions()
                .position(tempLatLng)
                .icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(tempView))));
		}		
	}
	
	@Override
	public boolean onMarkerClick(final Marker marker) {
		// Returning false keeps the map's default click handling, which moves the camera to the
		// marker and opens its info window.
		Toast.makeText(getBaseContext(),
            	"Click marker " + marker.getPosition(), Toast.LENGTH_SHORT).show();
        if (marker.equals(mPerth)) {
            Toast.makeText(getBaseContext(),
            	"Click photo group", Toast.LENGTH_SHORT).show();
        }
		return false;
	}
	

	@Override
	public void onInfoWindowClick(Marker marker) {
		Toast.makeText(getBaseContext(),
            "Click Info Window", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }
	
	/**
	 * Renders a view that is not attached to any window: UNSPECIFIED measure specs let it take its
	 * natural size, layout assigns that size, and the drawing cache is then built.
	 * Bitmap.createBitmap returns an immutable bitmap from the cached one for use as the marker
	 * icon.
	 */
	private Bitmap getViewBitmap(View addViewContent) {
        addViewContent.setDrawingCacheEnabled(true);
      
        addViewContent.measure(
            View.MeasureSpec.makeMeasureSpec(0, 
                    View.MeasureSpec.UNSPECIFIED), 
            View.MeasureSpec.makeMeasureSpec(0, 
                    View.MeasureSpec.UNSPECIFIED));
      
        addViewContent.layout(0, 0, 
        		addViewContent.getMeasuredWidth(), 
        		addViewContent.getMeasuredHeight());
      
        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
      
        return bitmap;
	}
	
	/**
	 * Both buttons open their target screen and finish this one, so the map is not kept on the
	 * back stack.
	 */
	@OnClick({ R.id.group_btn_my_media_my_media, R.id.title_bar_left_back})
	public void myclick(View v) {
		Intent intent;
		switch(v.getId()) {
		case R.id.group_btn_my_media_my_media:
			intent = new Intent(this, MyMediaActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.title_bar_left_back:
			intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
}
