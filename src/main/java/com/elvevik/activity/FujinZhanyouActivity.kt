/*
 * Shows a map around the driver's position and marks the teammates the server reports near
 * wherever the map is panned to. Enabling my-location starts the location client through this
 * LocationSource, and the first good fix draws a center label. Each finished camera move stores
 * the new center and sends two requests for it: a reverse-geocode query and a nearby-teams
 * request. Both replies redraw the center label from the shared cameraTarget, address and
 * teamCount fields, and the teams reply also replaces the teammate markers.
 */
package com.elvevik.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.elvevik.R
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.data.procotol.BaseResp
import com.elvevik.data.procotol.NearbyTeamListResp
import com.elvevik.data.procotol.NearbyTeamResp
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util.parseDoubleOrZero
import com.elvevik.util2.DriverStore
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_fujinzhanyou.*

class FujinZhanyouActivity : BaseUiActivity(), AMap.OnMarkerClickListener,
    AMap.OnMapLoadedListener, AMap.OnMapClickListener, LocationSource, AMapLocationListener,
    GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener {
    private var aMap: AMap? = null
    private var mListener: LocationSource.OnLocationChangedListener? = null
    //声明mlocationClient对象
    private var mlocationClient: AMapLocationClient? = null
    //声明mLocationOption对象
    private var mLocationOption: AMapLocationClientOption? = null
    private lateinit var geocoderSearch: GeocodeSearch
    private var location: AMapLocation? = null
    // Center of the map after the last finished camera move; null until the first move ends, and
    // read by both async replies to place the center label.
    private var cameraTarget: LatLng? = null
    // Formatted address from the last successful reverse-geocode reply; passed to showCenterMarker
    // when the teams reply arrives.
    private var address: String = ""
    private var markerOptions: MarkerOptions? = null
    // The single center label; showCenterMarker removes it before adding a new one, so only one is
    // on the map at a time.
    private var centerMarker: Marker? = null
    private lateinit var tuodongView: View
    lateinit var tuodongContentView: TextView
    // Teammate markers added by showTeamList; removed and emptied at the start of each redraw.
    private var nearbyMarkers: ArrayList<Marker>? = ArrayList()
    // Count text from the last teams reply, or "0" after a null or non-200 reply; shown inside the
    // center label.
    private var teamCount: String = ""




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fujinzhanyou)
        titleBar?.setTitle("附近战友")
        initViews()
        initMap(savedInstanceState)
    }



    fun initViews() {

    }

    /**
     * 初始化地图
     */
    private fun initMap(savedInstanceState: Bundle?) {
        mapView.onCreate(savedInstanceState)
        geocoderSearch = GeocodeSearch(this)
        aMap = mapView.map
        aMap?.setOnMapLoadedListener(this)
        aMap?.setOnMarkerClickListener(this)
        aMap?.setOnMapClickListener(this) //对amap添加单击地图事件监听器
        aMap?.setLocationSource(this) // 设置定位监听
        aMap?.setOnCameraChangeListener(this)
        geocoderSearch.setOnGeocodeSearchListener(this)
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.layout_my_location_icon, mapView, false)))
        // Semi-transparent blue accuracy circle (alpha 100 of 255) with no border; the icon is
        // anchored at half its width and 70% of its height.
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180))
        //设置圆形的边框粗细
        myLocationStyle.strokeWidth(0f)
        //设置中心点
        myLocationStyle.anchor(0.5f, 0.7f)
        aMap?.myLocationStyle = myLocationStyle
        aMap?.moveCamera(CameraUpdateFactory.zoomTo(17.5f))

        val options = CircleOptions()
            options.radius(20.0)
        aMap?.addCircle(options)
        val mUiSettings = aMap?.uiSettings
        mUiSettings!!.isMyLocationButtonEnabled = true //设定定位按钮是否显示
        // Enabling my-location makes the map call activate() below, which starts the location
        // client.
        aMap?.isMyLocationEnabled = true
    }

    /**
     * 激活定位监听
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        // The listener is kept so good fixes can be forwarded to the map for the location dot.
        // Updates are asked for every 10000 ms with addresses and without mock locations, but
        // onLocationChanged stops the client after the first good fix, so the interval only
        // matters while fixes keep failing.
        mListener = listener
        //初始化定位
        mlocationClient = AMapLocationClient(applicationContext)
        //设置定位回调监听
        mlocationClient!!.setLocationListener(this)
        //初始化AMapLocationClientOption对象
        mLocationOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        // 设置是否返回地址信息
        mLocationOption!!.isNeedAddress = true
        // 设置是否只定位一次
        mLocationOption!!.isOnceLocation = false
        // 设置是否强制刷新WIFI
        mLocationOption!!.isWifiActiveScan = true
        // 设置不允许模拟位置
        mLocationOption!!.isMockEnable = false
        // 设置定位间隔,单位毫秒
        mLocationOption!!.interval = 10000
        //给定位客户端对象设置定位参数
        mlocationClient!!.setLocationOption(mLocationOption)
        //启动定位
        mlocationClient!!.startLocation()
    }

    /**
     * 停止定位
     */
    override fun deactivate() {
        // With the listener cleared, any later fix falls into the failure-toast branch of
        // onLocationChanged.
        mListener = null
        mlocationClient?.stopLocation()
        mlocationClient?.onDestroy()
    }

    /**
     * 附近战友列表
     */
    fun loadNearbyTeams(x: String, y: String) {
        // Sends the driver id and the center coordinates; the request runs on an IO thread and the
        // reply is handled on the main thread so markers can be drawn. For a center at 30.5, 114.3
        // it sends x "30.5" and y "114.3".
        ApiClient.instance
            .createService(DriverApi::class.java)
            .getNearbyTeams(DriverStore.getDriverId(), x, y)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Subscriber<BaseResp<NearbyTeamResp>>() {
                override fun onCompleted() {

                }

                override fun onNext(entity: BaseResp<NearbyTeamResp>?) {
                    // A null or non-200 reply zeroes the count but leaves the current markers and
                    // center label as they are.
                    if (entity == null || entity.code != 200) {
                        teamCount = "0"
                        return
                    }
                    teamCount = entity.data.num
                    showTeamList(entity.data.listi)
                    // Redraws the center label so it shows the new count; skipped while no camera
                    // move has finished yet.
                    cameraTarget?.let { showCenterMarker(it, "", address) }
                }


                // teamCount keeps its previous value; the driver is told the search failed.
                override fun onError(e: Throwable) {
                    Toast.makeText(this@FujinZhanyouActivity, "网络错误", Toast.LENGTH_SHORT).show()
                }

            })
    }


    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The client exists only once the map has activated the location source; it is stopped and
        // released here as well as in deactivate.
        if (mlocationClient != null) {
            mlocationClient!!.stopLocation()
            mlocationClient!!.onDestroy()
        }
        mapView.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    @SuppressLint("SetTextI18n")
    fun showCenterMarker(latLng: LatLng, city: String, address: String) {
        if (centerMarker != null) {
            centerMarker?.remove()
        }
        // Pixel position for the label, slightly left of and 160 px above the screen center. On a
        // 1080x1920 display this is (535, 800); setPositionByPixels pins the label there so it
        // stays put while the map pans.
        val markerX = windowManager.defaultDisplay.width / 2 - 5
        val markerY = windowManager.defaultDisplay.height / 2 - 160
        markerOptions = MarkerOptions()
        markerOptions!!.draggable(true)
        // A fresh view is inflated on each call because the marker icon is a bitmap taken from the
        // view when the marker is built.
        tuodongView = LayoutInflater.from(this).inflate(R.layout.layout_tuodong_icon, mapView, false)
        tuodongContentView = tuodongView.findViewById<TextView>(R.id.tv_position_address)
        // Shows whatever teamCount holds right now; the team reply redraws it with its own count.
        tuodongContentView.text =  "附近有" + teamCount + "名战友"
        markerOptions!!.icon(BitmapDescriptorFactory.fromView(tuodongView)).anchor(0.5f, 0.7f)
        centerMarker = aMap?.addMarker(markerOptions)
        centerMarker?.position = latLng
        centerMarker?.setPositionByPixels(markerX, markerY)
        mapView.invalidate()
    }

    /**
     * 显示搜索附近战友
     */
    @SuppressLint("SetTextI18n")
    private fun showTeamList(
        list: List<NearbyTeamListResp>?
    ) {
        // Old teammate markers are removed both by their tag on screen and through nearbyMarkers
        // before new ones are added; a null list leaves the map with no teammates.
        clearTeamMarkers()
        nearbyMarkers?.onEach { it.remove() }?.clear()
        if (list != null) {
            for (index in list.indices) {
                val tuodongView = LayoutInflater.from(this).inflate(R.layout.layout_nearby_teams, mapView, false)
                // otherServiceX is used as latitude and otherServiceY as longitude; the title
                // holds the name and the snippet the driving years, shown when the marker is
                // tapped.
                markerOptions = MarkerOptions().icon(BitmapDescriptorFactory.fromView(tuodongView)).position(
                    LatLng(list[index].otherServiceX.parseDoubleOrZero(), list[index].otherServiceY.parseDoubleOrZero())
                ).title(list[index].name).snippet("驾龄" + list[index].age + "年").draggable(true)
                val teamMarker = aMap!!.addMarker(markerOptions)
                // This String tag is what clearTeamMarkers matches on; the center label gets no
                // tag and survives that pass.
                teamMarker.setObject("clearmarkString$index")
                nearbyMarkers?.add(teamMarker)
            }
        }
        mapView.invalidate()
    }

    /**
     * 清空附近战友的标记
     */
    private fun clearTeamMarkers() {
        // Scans the markers now on screen and removes each one whose attached object is a String,
        // which covers the teammate markers tagged in showTeamList.
        val overlays = aMap!!.mapScreenMarkers
        for (overlay in overlays) {
            if (overlay.`object` is String) {
                overlay.remove()
            }
        }
        mapView.invalidate()
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        location = aMapLocation
        if (mListener != null && aMapLocation != null) {
            // A non-zero error code shows the failure toast, as no listener or no location does.
            if (aMapLocation.errorCode == 0) {
                //显示系统小蓝点
                mListener!!.onLocationChanged(location)
                // The first good fix puts the center label at the driver's position and then stops
                // updates, so later searches follow only the camera.
                val latLng = LatLng(location!!.latitude, location!!.longitude)
                showCenterMarker(latLng, location!!.city, location!!.address)
                mlocationClient?.stopLocation()
            } else {
                Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show()
            }
        } else {
            //定位失败
            val errText = "定位失败"
            Toast.makeText(this, errText, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        // Tapping a marker toggles its info window; returning true marks the click as handled
        // here.
        if (marker?.isInfoWindowShown!!) {
            marker.hideInfoWindow()
        } else {
            marker.showInfoWindow()
        }
        return true
    }

    override fun onMapClick(latLng: LatLng?) {

    }

    override fun onMapLoaded() {

    }

    //地理编码回调
    override fun onGeocodeSearched(regeocodeResult: GeocodeResult?, code: Int) {

    }

    //逆地理编码回调
    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, code: Int) {
        // Only a successful reply with a formatted address updates address and redraws the label;
        // any other reply keeps the previous address.
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            if (regeocodeResult != null && regeocodeResult.regeocodeAddress != null) {
                if (regeocodeResult.regeocodeAddress.formatAddress != null) {
                    address = regeocodeResult.regeocodeAddress.formatAddress
                    Log.e("onRegeocodeSearched", "逆地理编码回调得到的地址" + address)
                    // Expects a camera target to exist already; a geocode result can arrive before
                    // the first location fix.
                    showCenterMarker(cameraTarget!!, location?.city ?: "", address)

                }
            }
        }
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {
        Log.e("onRegeocodeSearched", "onCameraChange")
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        // Runs once a pan or zoom settles: the new center is stored, then a reverse-geocode query
        // and a teams request are sent for it, and their replies may come back in either order.
        cameraTarget = cameraPosition?.target
        val latitude: Double = cameraTarget!!.latitude // 获得中心点的纬度
        val longitude: Double = cameraTarget!!.longitude // 获得中心点的经度
        Log.e("latitude", "" + latitude.toString())
        Log.e("longitude", "" + longitude.toString())

        reverseGeocode(cameraTarget!!)
        // 发送给服务器搜索附近战友
        loadNearbyTeams(latitude.toString(), longitude.toString())
    }

    /**
     * 响应逆地理编码 转换(拖动地图)
     */
    private fun reverseGeocode(latLng: LatLng) {
        // Asks for the address within 500 m of the point in AMap coordinates; the answer comes
        // back through onRegeocodeSearched.
        val point = LatLonPoint(latLng.latitude, latLng.longitude)
        val query = RegeocodeQuery(point, 500f, GeocodeSearch.AMAP)
        geocoderSearch.getFromLocationAsyn(query)
    }

}
