/*
 * Bridges a Weex JavaScript page to native Android features: speech input, photo pickers,
 * watermark photos, key-value storage, phone calls, AMap location, map navigation, an image
 * viewer, Bluetooth printing, version checks and code scanning. Most @JSMethod entry points first
 * check a runtime permission; if it is missing they ask for it through HiPermission and return
 * without doing the work. Otherwise they store the JS callback in a field and hand the work to the
 * hosting activity, which later calls back through the listener interfaces this class implements.
 * Results are usually wrapped in a HashMap by a small helper taking an HLModuleResultListener, and
 * then passed to JSCallback.invoke. The location client and the type field are shared by
 * location() and takePhoto(), so type decides whether a location fix goes back to JS or opens the
 * watermark camera, whose path returns through EventBus.
 */
package com.velratia.dongdekuai.module;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.velratia.dongdekuai.MainActivity;
import com.velratia.dongdekuai.activity.ImageBrotherActivity;
import com.velratia.dongdekuai.activity.WeexActivity;
import com.velratia.dongdekuai.bean.OrderData;
import com.velratia.dongdekuai.bean.UpdateInfo;
import com.velratia.dongdekuai.event.BuletoothEvent;
import com.velratia.dongdekuai.event.CameraEvent;
import com.velratia.dongdekuai.event.UnregisterEvent;
import com.velratia.dongdekuai.permission.HiPermission;
import com.velratia.dongdekuai.permission.PermissionCallback;
import com.velratia.dongdekuai.util.DateUtils;
import com.velratia.dongdekuai.util.HLModuleResultListener;
import com.velratia.dongdekuai.util.PermissionChecker;
import com.velratia.dongdekuai.util.SharedPreferencesUtils;
import com.velratia.dongdekuai.util.UpdateAppHttpUtil;
import com.velratia.dongdekuai.waterCamera.Camera2Activity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.vector.update_app.UpdateAppManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host activities call back into the module through these interfaces: MainActivity through
 * speechBack, and WeexActivity through speechBack1, callback and scanResult. AMap calls
 * onLocationChanged.
 */
public class VelratiaUtil extends WXModule implements WeexActivity.OnPhoto,MainActivity.OnSpeech,WeexActivity.OnSpeech1,AMapLocationListener,WeexActivity.OnScan {
    /**
     * Set by takePhoto and invoked when a CameraEvent with the watermark photo path arrives.
     */
    private JSCallback CameraCallback=null;
    private JSCallback SignatureCallback=null;
    /**
     * These three share the single callback(path) route. Each starter clears all three before
     * setting its own, so one is pending at a time.
     */
    private JSCallback HeadCallback=null;
    /**
     * Set by location() and invoked only after a successful fix while type is the location tag.
     */
    private JSCallback LocationCallBack=null;
    private JSCallback AddShopCallback=null;
    /**
     * SpeechCallback serves MainActivity hosts, and SpeechCallback1 below serves WeexActivity
     * hosts. Each is answered by its own speechBack variant.
     */
    private JSCallback SpeechCallback=null;
    private JSCallback SpeechCallback1=null;
    /**
     * Set by scanCode before its permission check, so it holds the latest callback even when no
     * scan starts.
     */
    private JSCallback ScanCallback=null;

    private static String TAG="VelratiaUtil";
    /**
     * Debounce state for takePhoto. A call counts only if more than delayTime ms have passed since
     * the last accepted one. For example, with lastTime 10000, a call at 11500 gives 1500 and is
     * dropped, while a call at 12001 is accepted.
     */
    private long lastTime=0;
    private long delayTime=2000;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one. SUNDAY is 1 in Calendar, so Sunday maps to index
     * 0, matching the order here.
     */
    private String[] weeks={"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};

    /**
     * Mode tag written by location() or takePhoto() just before localLocation() and read in
     * locationCallback. With the initial empty value neither branch runs.
     */
    private String type="";
    /**
     * A client is created for each request and torn down after its first result in
     * onLocationChanged, so these are null between requests.
     */
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;
    /**
     * Stashed by takePhoto so they can be placed on the camera intent later, once the location fix
     * arrives.
     */
    private String name;
    private String shopName;



    /**
     * If RECORD_AUDIO is missing, this only asks for it, and JS must call again after it is
     * granted. A host that is neither MainActivity nor WeexActivity leaves the callback uninvoked.
     */
    @JSMethod
    public void phoneticRecognition(boolean isStart, String type, JSCallback jsCallback){
        if(PermissionChecker.lacksPermission(mWXSDKInstance.getContext(), Manifest.permission.RECORD_AUDIO)){
            getPermission(Manifest.permission.RECORD_AUDIO,"语音输入权限");
        }else {
            if(mWXSDKInstance.getContext() instanceof MainActivity){
                SpeechCallback=jsCallback;
                ((MainActivity)mWXSDKInstance.getContext()).setOnSpeech(this);
                ((MainActivity)mWXSDKInstance.getContext()).speech(type,isStart);
            }else if(mWXSDKInstance.getContext() instanceof WeexActivity){
                SpeechCallback1=jsCallback;
                ((WeexActivity)mWXSDKInstance.getContext()).setOnSpeech1(this);
                ((WeexActivity)mWXSDKInstance.getContext()).speech1(type,isStart);
            }
        }
    }
    /**
     * Called by MainActivity with recognised text. It is delivered to JS as {"result": text}.
     */
    @Override
    public void speechBack(String result) {
        speechBack(result, new HLModuleResultListener() {
            @Override
            public void onResult(Object result) {
                SpeechCallback.invoke(result);
            }
        });
    }

    /**
     * Same as speechBack, but for WeexActivity hosts and their separate callback field.
     */
    @Override
    public void speechBack1(String result) {
        speechBack(result, new HLModuleResultListener() {
            @Override
            public void onResult(Object result) {
                SpeechCallback1.invoke(result);
            }
        });
    }

    /**
     * Shared helper that runs synchronously: it builds the one-key map and hands it to the
     * listener in the same call.
     */
    public void speechBack(String result,HLModuleResultListener listener){
        HashMap<String, String> mapResult = new HashMap<>();
        mapResult.put("result", result);
        listener.onResult(mapResult);
    }

    /**
     * Only onDeny has an effect, a toast made of the given label plus a failure suffix. A grant
     * does not resume the action that asked for it.
     */
    public void getPermission(String permission,final String toast){
        HiPermission.create(mWXSDKInstance.getContext()).checkSinglePermission(permission, new PermissionCallback() {
            @Override
            public void onClose() {
            }
            @Override
            public void onFinish() {
            }
            @Override
            public void onDeny(String permission, int position) {
                Toast.makeText(mWXSDKInstance.getContext(),toast+"授权失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onGuarantee(String permission, int position) {
            }
        });
    }

    /**
     * Checks camera, then storage, and asks for at most one missing permission per call. The photo
     * path comes back through callback().
     */
    @JSMethod
    public void addShopPhoto(JSCallback jsCallback){
        if(PermissionChecker.lacksPermission(mWXSDKInstance.getContext(), Manifest.permission.CAMERA)){
            getPermission(Manifest.permission.CAMERA,"相机权限");
        }else if(PermissionChecker.lacksPermission(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,"文件读写权限");
        }else {
            // The chained assignment clears all three photo callbacks, so the priority order in
            // callback() cannot send this result to a stale head or signature request.
            HeadCallback=AddShopCallback=SignatureCallback=null;
            AddShopCallback=jsCallback;
            ((WeexActivity) mWXSDKInstance.getContext()).setOnPhoto(this);
            ((WeexActivity) mWXSDKInstance.getContext()).addShopPhoto();
        }


    }

    /**
     * Needs camera, fine location and storage, checked in that order. When all are present it
     * takes a location first, and the camera is opened only from locationCallback after a fix.
     */
    @JSMethod
    public void takePhoto(String shopName, JSCallback jsCallback) {
        long nowTime= Calendar.getInstance().getTimeInMillis();
        if((nowTime-lastTime)>delayTime){
            // lastTime is updated before the permission checks, so even a call that only triggers
            // a permission prompt starts the 2000 ms window.
            lastTime=nowTime;
            if(PermissionChecker.lacksPermission(mWXSDKInstance.getContext(), Manifest.permission.CAMERA)){
                getPermission(Manifest.permission.CAMERA,"相机权限");
            }
            else if(PermissionChecker.lacksPermission(mWXSDKInstance.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)){
                getPermission(Manifest.permission.ACCESS_FINE_LOCATION,"用户位置权限");
            } else if(PermissionChecker.lacksPermission(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,"文件读写权限");
            }else {
                SharedPreferences sharedPreferences=mWXSDKInstance.getContext().getSharedPreferences("user",Context.MODE_PRIVATE);
                // The photographer name comes from the "user" preferences, and defaults to "0"
                // when none is stored.
                name=sharedPreferences.getString("name","0");
                this.shopName=shopName;
                CameraCallback=jsCallback;
                type="水印拍照";
                localLocation();
            }
        }
    }



    /**
     * Runs on the main thread once locationCallback has registered this module with EventBus. The
     * path is returned as {"path": path}.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CameraEvent event){
        if(!EventBus.getDefault().isRegistered(event)) {
            EventBus.getDefault().unregister(this);
        }
        realCaptureImage(event.getPath(), new HLModuleResultListener() {
            @Override
            public void onResult(Object result) {
               CameraCallback.invoke(result);
            }
        });
    }
    /**
     * Lets the camera side end this module's EventBus subscription without sending a result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnregisterEvent event){
        if(!EventBus.getDefault().isRegistered(event)) {
            EventBus.getDefault().unregister(this);
        }
    }
    public void realCaptureImage(String path, HLModuleResultListener listener) {
        //下面是回调给js层的数据
        HashMap<String, String> mapResult = new HashMap<>();
        mapResult.put("path", path);
        listener.onResult(mapResult);
    }


    /**
     * Needs only the camera permission. The host's show() produces a path that returns through
     * callback().
     */
    @JSMethod
    public void changeHead(JSCallback jsCallback){
        if(PermissionChecker.lacksPermission(mWXSDKInstance.getContext(), Manifest.permission.CAMERA)){
            getPermission(Manifest.permission.CAMERA,"相机权限");
        }else {
            HeadCallback=AddShopCallback=SignatureCallback=null;
            HeadCallback=jsCallback;
            ((WeexActivity) mWXSDKInstance.getContext()).setOnPhoto(this);
            ((WeexActivity) mWXSDKInstance.getContext()).show();
        }
    }

    /**
     * Single return route for the head, add-shop and signature flows. It serves the first non-null
     * callback in that order and nulls it, so a repeated callback() with nothing pending does
     * nothing.
     */
    @Override
    public void callback(String path) {
        headViewBack(path, new HLModuleResultListener() {
            @Override
            public void onResult(Object result) {
                if(HeadCallback!=null){
                    HeadCallback.invoke(result);
                    HeadCallback=null;
                }else if(AddShopCallback!=null){
                    AddShopCallback.invoke(result);
                    AddShopCallback=null;
                }else if(SignatureCallback!=null){
                    SignatureCallback.invoke(result);
                    SignatureCallback=null;
                }
            }
        });

    }

    public void headViewBack(String path, HLModuleResultListener listener) {
        //下面是回调给js层的数据
        HashMap<String, String> mapResult = new HashMap<>();
        mapResult.put("path", path);
        listener.onResult(mapResult);
    }

    /**
     * Needs only storage permission. The signature image path comes back through callback().
     */
    @JSMethod
    public void signature(JSCallback jsCallback){
        if(PermissionChecker.lacksPermission(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,"文件读写权限");
        }else {
            HeadCallback=AddShopCallback=SignatureCallback=null;
            SignatureCallback=jsCallback;
            ((WeexActivity) mWXSDKInstance.getContext()).setOnPhoto(this);
            ((WeexActivity) mWXSDKInstance.getContext()).signature();
        }
    }


    /**
     * Writes to the "localData" preferences that getData reads. commit() writes synchronously
     * before returning.
     */
    @JSMethod
    public void setData(String key,String data){
        SharedPreferences sharedPreferences=mWXSDKInstance.getContext().getSharedPreferences("localData",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(key,data);
        editor.commit();
    }

    @JSMethod
    public void getData(String key,final JSCallback jsCallback){
        getLocalData(key, new HLModuleResultListener() {
            @Override
            public void onResult(Object result) {
                jsCallback.invoke(result);
            }
        });
    }


    /**
     * A missing key yields "0". The map is keyed by the requested key, so getData("k") with
     * nothing stored returns {"k": "0"}.
     */
    public void getLocalData(String key,HLModuleResultListener listener) {
        SharedPreferences sharedPreferences=mWXSDKInstance.getContext().getSharedPreferences("localData",Context.MODE_PRIVATE);
        String data=sharedPreferences.getString(key,"0");
        //下面是回调给js层的数据
        HashMap<String, String> mapResult = new HashMap<>();
        mapResult.put(key, data);
        listener.onResult(mapResult);
    }


    /**
     * Asks for confirmation before dialing. ACTION_CALL places the call directly, with no dialer
     * screen in between.
     */
    @JSMethod
    public void call(final String number){
        if(PermissionChecker.lacksPermission(mWXSDKInstance.getContext(), Manifest.permission.CALL_PHONE)){
            getPermission(Manifest.permission.CALL_PHONE,"打电话权限");
        }else {
            new AlertDialog.Builder(mWXSDKInstance.getContext()).setTitle("提示").setMessage("是否确定拨打？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    // NEW_TASK lets startActivity work even when the Weex context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Checked again at click time because the permission state can change while
                    // the dialog is open.
                    if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        mWXSDKInstance.getContext().startActivity(intent);
                    }
                }
            }).setNegativeButton("否", null).show();
        }
    }


    /**
     * Stores the callback and sets the location tag, so locationCallback returns the fix to JS.
     */
    @JSMethod
    public void location(JSCallback jsCallback){
        if(PermissionChecker.lacksPermission(mWXSDKInstance.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)){
            getPermission(Manifest.permission.ACCESS_FINE_LOCATION,"用户位置权限");
        }else {
            LocationCallBack=jsCallback;
            type="定位";
            localLocation();
        }
    }
    /**
     * Destroys any previous client first, so only one request is active at a time. A second call
     * before the first fix replaces the first request.
     */
    public void localLocation(){
        if(mlocationClient!=null){
            mlocationClient.onDestroy();
        }
        //初始化定位
        mlocationClient = new AMapLocationClient(mWXSDKInstance.getContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The 2000 ms interval matters only until the first result, because onLocationChanged
        // destroys the client then.
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 每隔固定时间发起一次定位请求，首次结果返回后在onLocationChanged中销毁客户端
        //启动定位
        mlocationClient.startLocation();
    }
    /**
     * Error code 0 means success. On failure JS gets no callback, only a toast and a log line.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                double lat =aMapLocation.getLatitude();//获取纬度
                double lng=aMapLocation.getLongitude();//获取经度
                // Street plus street number forms the address text that locationBack later trims
                // and that the watermark uses.
                String address = aMapLocation.getStreet() + aMapLocation.getStreetNum();
                String province=aMapLocation.getProvince();
                String city=aMapLocation.getCity();
                String district=aMapLocation.getDistrict();
                String street=aMapLocation.getStreet();
                String aoiName=aMapLocation.getAoiName();
                locationCallback(lat,lng,address,province,city,district,street,aoiName);
            } else {
                //定位失败:
                //错误码:errCode
                //错误信息:errInfo
                Toast.makeText(mWXSDKInstance.getContext(), "获取定位失败,请先打开定位", Toast.LENGTH_SHORT).show();
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
            // Runs on success and on failure, so every non-null result ends the request. A null
            // result leaves the client running.
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
    }

    /**
     * Dispatches on the mode tag. Location mode answers JS directly, and watermark mode opens
     * Camera2Activity with overlay text.
     */
    public void locationCallback(double lat,double lng,String address,String province,String city,String district, String street,String aoiName){
        if(type.equals("定位")){
            locationBack(new HLModuleResultListener() {
                @Override
                public void onResult(Object result) {
                    LocationCallBack.invoke(result);
                }
            },lat,lng,address,province,city,district,street,aoiName);
        }else if(type.equals("水印拍照")) {
            // Registration must happen before the camera starts, so that the CameraEvent carrying
            // the photo path reaches onEventMainThread.
            EventBus.getDefault().register(this);
            Intent intent=new Intent(mWXSDKInstance.getContext(), Camera2Activity.class);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            String ym = sdf.format(new Date(System.currentTimeMillis()));
            String week=weeks[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
            String hm = sdf1.format(new Date(System.currentTimeMillis()));
            // Date, weekday name and HH:mm:ss time, joined by two spaces each, form the watermark
            // time line.
            String time=ym + "  " + week + "  " + hm;
            intent.putExtra("name",name);
            intent.putExtra("time",time);
            // Concatenates city, district and the street-plus-number text with no separators.
            intent.putExtra("address",city+district+address);
            intent.putExtra("shop",shopName);
            mWXSDKInstance.getContext().startActivity(intent);
        }

    }

    /**
     * Returns province, city, district, street, a trimmed address, and lat and lon as decimal
     * strings.
     */
    public void locationBack(HLModuleResultListener listener,double lat,double lng, String address,String province,String city,String district, String street,String aoiName) {
        //下面是回调给js层的数据
        HashMap<String, String> mapResult = new HashMap<>();
        mapResult.put("province",province);
        mapResult.put("city",city);
        mapResult.put("district",district);
        mapResult.put("street",street);
        // Keeps the text after the first "区" and appends the AOI name in parentheses. If that
        // character is absent, indexOf gives -1, so substring(0) keeps the whole address; street
        // "A" with number "5" and AOI "B" gives "A5(B)".
        mapResult.put("address",address.substring(address.indexOf("区") + 1,address.length())+"("+aoiName+")");
        mapResult.put("lat",""+lat);
        mapResult.put("lon",""+lng);
        listener.onResult(mapResult);
    }

    /**
     * The origin comes from the system LocationManager, not AMap, and only when the network
     * provider is enabled.
     */
    @JSMethod
    public void mapNavigator(final String destinationLat, final String destinationLon){
        if(PermissionChecker.lacksPermission(mWXSDKInstance.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)){
            getPermission(Manifest.permission.ACCESS_FINE_LOCATION,"用户位置权限");
        }else {
            new AlertDialog.Builder(mWXSDKInstance.getContext()).setTitle("提示").setMessage("是否导航到此地？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String originLat = "";
                    String originLon = "";
                    LocationManager locationManager = (LocationManager) mWXSDKInstance.getContext().getSystemService(Context.LOCATION_SERVICE);
                    if (locationManager.getProviders(true).contains(LocationManager.NETWORK_PROVIDER)) {
                        String locationProvider = LocationManager.NETWORK_PROVIDER;
                        if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // The last known location can be null. The origin parameters are then
                            // sent empty, and the route starts without a given origin.
                            Location location = locationManager.getLastKnownLocation(locationProvider);
                            if (location != null) {
                                originLat = ""+location.getLatitude(); //纬度
                                originLon = ""+location.getLongitude(); //经度
                            }
                            Log.e("weizhi","originLat"+originLat+";originLon"+originLon+";destinationLat"+destinationLat+"destinationLon:"+destinationLon);
                            Intent intent = new Intent();
                            // If the map app is installed, a route deep link with origin and
                            // destination is opened; otherwise a web page is opened instead.
                            if(isInstalled(mWXSDKInstance.getContext(),"com.autonavi.minimap")){
                                intent.setData(Uri.parse("androidamap://route?sourceApplication=ddk&slat="+originLat+"&slon="+originLon+"&dlat="+destinationLat+"&dlon="+destinationLon+"&dname=destination&dev=0&m=0&t=2"));
                                mWXSDKInstance.getContext().startActivity(intent);
                            }else {
                                Uri uri = Uri.parse("http://www.autonavi.com/");
                                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                                mWXSDKInstance.getContext().startActivity(intent1);
                            }

                        }
                    }else{
                        Toast.makeText(mWXSDKInstance.getContext(),"没有可用的位置提供器", Toast.LENGTH_SHORT).show();
                    }
                }
            }).setNegativeButton("否", null).show();
        }
    }


    /**
     * Linear scan over all installed packages with an exact package-name match. It returns false
     * when the list is null or has no match.
     */
    public boolean isInstalled(Context context, String packageName) {
        boolean bInstalled = false;
        PackageManager pm=context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    bInstalled = true;
                    break;
                }
            }
        }
        return bInstalled;
    }


    /**
     * Copies the array into an ArrayList because putStringArrayListExtra needs one. position is
     * passed through as the index to show first.
     */
    @JSMethod
    public void imageBrother(String[] pictures,int position){
        ArrayList<String> list=new ArrayList<>();
        for (int i = 0; i <pictures.length ; i++) {
            list.add(pictures[i]);
        }
        Intent intent=new Intent(mWXSDKInstance.getContext(), ImageBrotherActivity.class);
        intent.putStringArrayListExtra("list",list);
        intent.putExtra("position",position);
        mWXSDKInstance.getContext().startActivity(intent);
    }
    /**
     * Three outcomes: no adapter shows a toast, a disabled adapter is asked to enable, and only an
     * enabled adapter posts the order. After enabling, JS must call again for the order to be
     * posted.
     */
    @JSMethod
    public void bluetoothPrinter(OrderData orderData){
        BluetoothAdapter blueadapter=BluetoothAdapter.getDefaultAdapter();
        //如果本地蓝牙没有开启，则开启
        if(blueadapter==null)
        {
            Toast.makeText(mWXSDKInstance.getContext(),"该手机不支持蓝牙功能",Toast.LENGTH_SHORT).show();
        }
        else if(!blueadapter.isEnabled()){
            Toast.makeText(mWXSDKInstance.getContext(), "正在打开蓝牙中...", Toast.LENGTH_LONG).show();
            blueadapter.enable();
            Toast.makeText(mWXSDKInstance.getContext(), "蓝牙打开成功", Toast.LENGTH_SHORT).show();
        }
        else {
            // The order travels as a BuletoothEvent to whatever subscriber is registered on the
            // default EventBus.
            EventBus.getDefault().post(new BuletoothEvent(orderData));
        }
    }

    /**
     * Despite the name, the value returned is versionName, as {"version": name}.
     */
    @JSMethod
    public void getVersionCode(final JSCallback jsCallback){
        versionBack(new HLModuleResultListener() {
            @Override
            public void onResult(Object result) {
                jsCallback.invoke(result);
            }
        });
    }

    public void versionBack(HLModuleResultListener listener) {
        //下面是回调给js层的数据
        HashMap<String, String> mapResult = new HashMap<>();
        mapResult.put("version", getVersionName());
        listener.onResult(mapResult);
    }

    /**
     * Reads versionName from this app's own PackageInfo, looked up by package name with flags 0.
     */
    public String getVersionName()  {
        // 获取packagemanager的实例
        PackageManager packageManager = mWXSDKInstance.getContext().getPackageManager();
        // 获取当前应用的包信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(mWXSDKInstance.getContext().getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;
        return version;
    }


    @JSMethod
    public void updateVersion(){
        checkVersion((Activity) mWXSDKInstance.getContext());
    }


    @JSMethod
    public void openMap(int type){
        ((WeexActivity)mWXSDKInstance.getContext()).openmap(type);
    }

    @JSMethod
    public void testBluetooth(){
        ((WeexActivity)mWXSDKInstance.getContext()).testBluetooth();
    }


    /**
     * Static, so it can run from any Activity. It fetches the update JSON, parses it into
     * UpdateInfo, and compares new_version with the installed versionName.
     */
    public static void checkVersion(final Activity activity) {
        // 获取packagemanager的实例
        PackageManager packageManager = activity.getPackageManager();
        // 获取当前应用的包信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(activity.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String version = packInfo.versionName;
        Log.d(TAG,"当前版本："+version);
        OkHttpUtils.getInstance();
        OkHttpUtils
                .get()
                .url("https://api.app-update.example/getandroid.json")
                .build()
                .execute(new StringCallback() {
                    //判断版本是否有更新
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure only shows a toast; no retry is scheduled.
                        Toast.makeText(activity,"检测版本更新失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        Log.d(TAG,"update result:"+s);
                        Gson gson = new Gson();
                        final UpdateInfo updateInfo = gson.fromJson(s,UpdateInfo.class);
                        // Plain string equality: any difference, including an older server
                        // version, counts as an update.
                        if(updateInfo.getNew_version().equals(version)){
                            Log.d(TAG,"无新版本");
                        }else{
                            // Records the date of the update prompt under "last_update_date"
                            // before the update dialog starts.
                            String now_date = DateUtils.getNowDate();
                            SharedPreferencesUtils.put(activity,"last_update_date",now_date);

                            Log.d(TAG,"有新版本");
                            // UpdateAppManager fetches the same URL again through
                            // UpdateAppHttpUtil and drives the update dialog itself.
                            new UpdateAppManager
                                    .Builder()
                                    .setActivity(activity)
                                    .setUpdateUrl("https://api.app-update.example/getandroid.json")
                                    .setHttpManager(new UpdateAppHttpUtil())
                                    .build()
                                    .update();
                        }
                    }
                });
    }


    /**
     * The scan result comes back through scanResult. If the camera permission is missing, only the
     * prompt is shown.
     */
    @JSMethod
    public void scanCode(final JSCallback jsCallback){
        ScanCallback=jsCallback;
        if(PermissionChecker.lacksPermission(mWXSDKInstance.getContext(), Manifest.permission.CAMERA)){
            getPermission(Manifest.permission.CAMERA,"拍照功能");
        }else {
            ((WeexActivity) mWXSDKInstance.getContext()).setOnScan(this);
            ((WeexActivity) mWXSDKInstance.getContext()).scan();
        }
    }

    /**
     * Turns the adapter on and starts discovery in one go. Any found devices arrive by system
     * broadcast, not through this method.
     */
    public static void searchBluetooth(){
        BluetoothAdapter blueToothAdapter =BluetoothAdapter.getDefaultAdapter();
        blueToothAdapter.enable();
        //开始搜索蓝牙
        blueToothAdapter.startDiscovery();
        Log.d(TAG,"search");
    }
    /**
     * Unlike the other results, the scanned code is passed to JS as a raw string, not wrapped in a
     * map.
     */
    @Override
    public void scanResult(String code) {
        ScanCallback.invoke(code);
    }
}
