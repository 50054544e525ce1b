/*
 * Shows a doctor's hospital on a map, with a marker made from the doctor's avatar and an info
 * window giving the hospital name and address. The doctor data arrives in onCreate as a serialized
 * "data" intent extra. onCreate also wires up the map, the info window adapter and the geocode
 * listener. Once the map reports that it has loaded, onMapLoaded either uses the stored
 * coordinates or geocodes the address, and both paths end in renderMarker. renderMarker waits for
 * the avatar load to finish, then draws the marker view to a bitmap and adds it to the map.
 */
package com.alvarel.medicalbeauty.ui.activity.doctor

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.geocoder.GeocodeAddress
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvemex.silolib.base.BaseActivity
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.IndexDoctorDto
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import kotlinx.android.synthetic.main.activity_hospital_address.*

class HospitalAddressActivity : BaseActivity(), AMap.OnMapLoadedListener {

    private var amap: AMap? = null
    private var geocoderSearch: GeocodeSearch? = null
    // Inflated on the first info window request and reused on every later call, with only its two
    // texts refreshed.
    var infoWindowView: View? = null
    // Set from the intent in onCreate; every map, geocode and image callback reads it, so it must
    // be assigned before the map can load.
    lateinit var doctorDto: IndexDoctorDto
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PushAgent.getInstance(this).onAppStart()
        // A missing extra, or one of another type, makes this cast throw before any layout is set.
        doctorDto = intent.getSerializableExtra("data") as IndexDoctorDto
        setContentView(R.layout.activity_hospital_address)
        // The map view needs its onCreate with the saved state before its map is fetched and given
        // listeners.
        map_view.onCreate(savedInstanceState)
        amap = map_view.map
        amap!!.setOnMapLoadedListener(this)
        amap!!.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
            override fun getInfoContents(marker: Marker?): View? {
                if (infoWindowView == null)
                    infoWindowView = LayoutInflater.from(this@HospitalAddressActivity)
                            .inflate(R.layout.view_amap_marker_window, null)
                infoWindowView!!.findViewById<TextView>(R.id.name_view).text = doctorDto.hospital
                infoWindowView!!.findViewById<TextView>(R.id.address_view).text = doctorDto.address
                return infoWindowView
            }

            // Returning null keeps the map's default window frame, so only the view from
            // getInfoContents is shown inside it.
            override fun getInfoWindow(marker: Marker?): View? {
                return null
            }

        })
        title_2.text = doctorDto.hospital
        title_2.ellipsize = TextUtils.TruncateAt.END
        left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_back, 0, 0, 0)

        // 初始化geocoderSearch对象
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch?.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
                // Only result code 1000 is handled here, and the first geocoded address is used; a
                // null or empty list falls through to the toast.
                if (rCode == 1000) {
                    val geocodeAddressList: MutableList<GeocodeAddress>? = result?.geocodeAddressList
                    geocodeAddressList?.apply {
                        if (this.isNotEmpty()) {
                            val geocodeAddress = this[0]
                            val latLonPoint = geocodeAddress.latLonPoint
                            renderMarker(LatLng(latLonPoint.latitude, latLonPoint.longitude))
                            // Leaves onGeocodeSearched so the failure toast below is skipped once
                            // a marker is requested.
                            return
                        }
                    }
                    showToast(R.string.hospital_address_activity_toast_get_location_fail)
                }
            }

            override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {

            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The map view is resumed and paused together with the activity, alongside the analytics
        // session calls.
        map_view?.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        map_view?.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        map_view?.onDestroy()
    }

    override fun onMapLoaded() {
        // A zero or negative latitude or longitude counts as missing. For example, lat 0.0 with
        // lon 116.4 still triggers a lookup of the address within cityId, and that result arrives
        // later in onGeocodeSearched.
        if (doctorDto.lat <= 0 || doctorDto.lon <= 0) {
            // No usable coordinates: look up the address instead.
            val query = GeocodeQuery(doctorDto.address, doctorDto.cityId)
            geocoderSearch?.getFromLocationNameAsyn(query)
        } else {
            renderMarker(LatLng(doctorDto.lat, doctorDto.lon))
        }

    }

    fun renderMarker(latLng: LatLng) {
        // The zoom is set first, then the camera centres on the point while keeping zoom level 15.
        amap?.moveCamera(CameraUpdateFactory.zoomTo(15f))
        amap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
        // Inflated fresh on each call and never attached to a window, so convertViewToBitmap
        // measures and lays it out by hand.
        val markerView = LayoutInflater.from(this)
                .inflate(R.layout.view_map_icon, null)
        val icon = markerView.findViewById<ImageView>(R.id.map_icon)
        //初始化头像
        val options = RequestOptions().placeholder(R.drawable.default_head_image)
                .error(R.drawable.default_head_image)
                .circleCrop()

        // The marker is added only inside these callbacks, so nothing appears until the avatar
        // load succeeds or fails. The icon shows either the circle-cropped image or the default
        // head image.
        Glide.with(this)
                .load(doctorDto.headerUrl)
                .apply(options)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        icon.setImageDrawable(errorDrawable)
                        // The bitmap is captured after the drawable is set so the icon appears in
                        // it; showInfoWindow opens the adapter's window at once.
                        amap!!.addMarker(MarkerOptions()
                                .position(latLng)
                                .icon(
                                        BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(markerView))
                                ))
                                .showInfoWindow()
                    }

                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        icon.setImageDrawable(resource)
                        amap!!.addMarker(MarkerOptions()
                                .position(latLng)
                                .icon(
                                        BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(markerView))
                                ))
                                .showInfoWindow()
                    }

                })
    }

    /**
     * 将View转换为bitmap
     */
    fun convertViewToBitmap(view: View): Bitmap {
        // UNSPECIFIED lets the view take its own wrapped size, which layout then uses as its
        // bounds so the drawing cache gets a nonzero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.buildDrawingCache()
        return view.drawingCache
    }
}
