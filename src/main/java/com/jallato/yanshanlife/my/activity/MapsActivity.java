/*
 * Lets the user pick a place near their position on a 2D map. A one-shot location fix centres the
 * map and drops a draggable marker. Each finished camera move then runs a POI search within 1000
 * metres of the new centre, and the results fill the list through AddressAdapter. Tapping a row
 * finishes the screen and posts a "Choose_Address" event carrying that PoiItem. The name-search
 * row opens SearchAddressActivity with the located city, and a "Search_Address" event closes this
 * screen as well. onCreate, onResume, onPause, onSaveInstanceState and onDestroy are each passed
 * on to the MapView.
 */
package com.jallato.yanshanlife.my.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.adapter.ListBaseAdapter;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MapsActivity extends PSActivity implements PoiSearch.OnPoiSearchListener {
    MapView mapView;
    AMap aMap;
    Marker marker;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * One options object for the marker, filled in only when a location fix arrives.
     */
    MarkerOptions markerOption = new MarkerOptions();
    PoiSearch poiSearch;
    /**
     * Uses an empty keyword and type, so results depend only on the bound set at each camera stop;
     * 15 per page, first page.
     */
    private PoiSearch.Query query;
    ListView lv_city;
    ToolbarControl tc_title;
    /**
     * City from the latest successful fix; null until then, and passed on as it is to the
     * name-search screen.
     */
    String city;
    /**
     * Backing list shared with the adapter, cleared and refilled in place after each search so the
     * adapter keeps the same reference.
     */
    ArrayList<PoiItem> poiItems = new ArrayList<>();
    AddressAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        mapView = findViewById(R.id.mapview);
        tc_title = findViewById(R.id.tc_title);
        lv_city = findViewById(R.id.lv_city);
        // Stays up until the first POI search reports back, whether it succeeds or fails, or until
        // the location fix fails.
        dialog.show();
        findViewById(R.id.tv_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MapsActivity.this, SearchAddressActivity.class);
                intent.putExtra("city",city);
                startActivity(intent);
            }
        });
        initToolBar();
        adapter = new AddressAdapter();
        adapter.setData(poiItems);
        lv_city.setAdapter(adapter);
        // The client and its listener are set up here, before setDw configures and starts it, so
        // the listener is already in place for the first fix.
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(mAMapLocationListener);
        mLocationOption = new AMapLocationClientOption();
        query = new PoiSearch.Query("", "", "");
        query.setPageSize(15);
        query.setPageNum(1);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // The MapView needs this lifecycle call, with the saved state, before its map is fetched
        // and used.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        setDw();
        aMap.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
            }
        });

        // Moving the map carries the marker along, because every camera change puts it on the
        // camera target. The search waits for the move to finish, so a gesture triggers one search
        // and not one per frame.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // the marker only exists once the first location has arrived
                if (marker != null) {
                    marker.setPosition(cameraPosition.target);
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The bound is centred on the map's new centre with a 1000 metre radius; the last
                // flag asks for results sorted by distance.
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(cameraPosition.target.latitude,
                        cameraPosition.target.longitude), 1000, true));
                poiSearch.searchPOIAsyn();
            }
        });

    }

    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                city = amapLocation.getCity();
                // Zoom level 19 with no tilt or bearing puts the camera close over the fix.
                aMap.moveCamera(CameraUpdateFactory
                        .newCameraPosition(new CameraPosition(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()), 19, 0, 0)));
                markerOption.draggable(true);
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.ic_location_on_teal_a700_24dp)));
                markerOption.position(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
                // From here on, the camera listener keeps this marker on the map centre.
                marker = aMap.addMarker(markerOption);
            } else if (dialog != null && dialog.isShowing()) {
                // A failed fix gives no place to search around: the map stays where it is, for the
                // user to move it or search by name.
                dialog.dismiss();
            }

        }
    };

    @Override
    protected void setRootView() {

    }

    @Override
    public void onEventMainThread(BaseEvent baseEvent) {
        if (baseEvent.getAction().equals("Search_Address")) {
            finish();
        }
    }

    private void setDw() {
        // High-accuracy mode with a single fix: the once-only option stops the client after one
        // result, and OnceLocationLatest asks for the most recent fix.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }
    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("位置选择");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map and then the location client when the screen is destroyed.
        mapView.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Rows reuse the ViewHolder stored in the convertView tag, so recycled rows are not inflated
     * again. Only the row at position 0 shows the location icon, which marks the first search
     * result.
     */
    public class AddressAdapter extends ListBaseAdapter {
        @Override
        public View getView(final int position,  View convertView, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
                ViewHolder holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(
                            R.layout.listitem_map, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                final PoiItem item = (PoiItem) getItem(position);
                final TextView tv_name = holder.getView(R.id.tv_name);
                final TextView tv_address = holder.getView(R.id.tv_address);
                ImageView iv_address = holder.getView(R.id.iv_address);
                if (position == 0) {
                    iv_address.setVisibility(View.VISIBLE);
                } else
                    iv_address.setVisibility(View.GONE);
                tv_name.setText(item.getTitle());
                tv_address.setText(item.getSnippet());
                // The chosen PoiItem leaves by EventBus rather than as a result intent; this
                // screen does not handle "Choose_Address" itself.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                        EventBus.getDefault().post(new BaseEvent("Choose_Address", item));
                    }
                });
                return convertView;

        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // the search delivers no result when it fails
        if (poiResult != null && poiResult.getPois() != null) {
            Log.e("poiResult", poiResult.getPois().toString());
            // Clear then addAll, so the list shared with the adapter always shows just the newest
            // search, never an accumulation.
            poiItems.clear();
            poiItems.addAll(poiResult.getPois());
            adapter.notifyDataSetChanged();
            // The map view is set visible when results arrive.
            mapView.setVisibility(View.VISIBLE);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
