/*
 * Caches a latitude/longitude pair taken from an AMapLocation and turns it into map-camera
 * updates. The cache is created from a location fix and refreshed later through
 * setChangeLatLngValue. getChangeLatLng then builds a CameraUpdate that centres on the cached
 * point, with or without a zoom level. The isnull flag shows whether a fix has been stored.
 */
package wa.android.nc631.schedule.data;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

public class CacheGPSInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private double cacheLatitude;
    private double cacheLongitude;
    
    /**
     * Starts true but is set false by the constructor, so it reads true again only after
     * setIsnull(true).
     */
    private boolean isnull = true;
	/**
	 * Copies only the two coordinates. The AMapLocation itself is not kept, which lets the class
	 * stay Serializable.
	 */
	public CacheGPSInfo(AMapLocation aMapLocation) {
		cacheLatitude = aMapLocation.getLatitude();
		cacheLongitude = aMapLocation.getLongitude();
		setIsnull(false);
		
	}
	
	public CameraUpdate getChangeLatLng(float zoomsize){
		CameraUpdate changeLatLng = null;
		// A zoom of 16f gives newLatLngZoom at level 16. A zoom of 0 or below moves the camera to
		// the point and keeps the current zoom.
		if(zoomsize>0){
			changeLatLng = CameraUpdateFactory.newLatLngZoom(
					new LatLng(cacheLatitude, cacheLongitude), zoomsize);
		}else{
			changeLatLng = CameraUpdateFactory.newLatLng(new LatLng(cacheLatitude, cacheLongitude));
		}
		return changeLatLng;
	}
	
	/**
	 * Use this to refresh the cached point from a new location fix. It also clears isnull.
	 */
	public void setChangeLatLngValue(AMapLocation location){
		cacheLatitude = location.getLatitude();
		cacheLongitude = location.getLongitude();
		setIsnull(false);
	}

	public double getCacheLongitude() {
		return cacheLongitude;
	}

	public void setCacheLongitude(double cacheLongitude) {
		this.cacheLongitude = cacheLongitude;
	}

	public double getCacheLatitude() {
		return cacheLatitude;
	}

	/**
	 * The plain coordinate setters leave isnull unchanged.
	 */
	public void setCacheLatitude(double cacheLatitude) {
		this.cacheLatitude = cacheLatitude;
	}

	public boolean isIsnull() {
		return isnull;
	}

	public void setIsnull(boolean isnull) {
		this.isnull = isnull;
	}
	
	
}
