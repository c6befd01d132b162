/*
 * Shows a map screen whose mode comes from the int "type" extra: type 0 only sets its title, while
 * type 1 also loads the signed-in user's staff and activity. onCreate binds views, reads the user
 * from the "user" preferences, sets up the map and draws a fixed three-point line with markers.
 * For type 1 it then fires two independent requests: one flattens the staff list into userMapList,
 * and one asks for the past month's activity and logs the ids it sent. The order in onCreate
 * matters because later steps read user_id and aMap set by earlier ones, and the map view receives
 * the lifecycle calls forwarded to it.
 */
package com.velratia.dongdekuai.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.velratia.dongdekuai.R;
import com.velratia.dongdekuai.bean.UserMap;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends AppCompatActivity {

    @Bind(R.id.titleBarBack)
    LinearLayout titleBarBack;
    @Bind(R.id.title)
    TextView map_title;
    @Bind(R.id.select)
    Button btn_select;

    private MapView mapView;
    private AMap aMap;
    private Polyline polyline;
    /**
     * Filled by checkUserData with each listed user followed by that user's clerks; stays null
     * when type is 0.
     */
    private List<UserMap> userMapList;
    /**
     * Empty until initUser reads the stored login; sent as-is to both requests.
     */
    private String user_id = "";
    private String user_name = "";
    private String user_url = "https://api.backend.example/api/index.php/shop/filter_level";
    private String map_url = "https://api.backend.example/api/workbench/get_users_activty";
    private String TAG = "MapActivity";

    private int type = 1;//0:分布图,1:执行轨迹图

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Binding must come before setListener, which reads titleBarBack.
        ButterKnife.bind(this);
        setListener();

        // initType must run before the switch below; initUser must run before the requests, which
        // send user_id.
        initType();
        initUser();

        Log.d(TAG,"user_id="+user_id+"\nuser_name="+user_name);

        mapView = findViewById(R.id.map);
        // The map view gets the saved state before getMap, so aMap is ready for initMap and
        // drawLine.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        initMap();
        drawLine();

        switch (type){
            case 0:
                map_title.setText("客户分布图");
                break;
            case 1:
                map_title.setText("工作执行轨迹");
                // The staff list and the activity request run independently; checkMapData neither
                // waits for nor reads userMapList.
                checkUserData();
                // the track of the month up to today
                SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
                Calendar calendar = Calendar.getInstance();
                // The pattern "yyyy-M-d" writes month and day without leading zeros.
                String end_date = day.format(calendar.getTime());
                // Stepping back one month keeps the day of the month, clamped to the earlier
                // month's length, so the 31st becomes the 30th when that month has 30 days.
                calendar.add(Calendar.MONTH, -1);
                // user_id is passed as the user_ids parameter, so the range covers only the
                // signed-in user.
                checkMapData(user_id,day.format(calendar.getTime()),end_date);
                break;
        }

    }

    private void initUser() {
        SharedPreferences sharedPreferences = getSharedPreferences("user",MODE_PRIVATE);
        user_id = sharedPreferences.getString("user_id","");
        user_name = sharedPreferences.getString("name","");
    }

    private void checkUserData() {
        // A fresh list on each call, so repeated calls never add to old entries.
        userMapList = new ArrayList<>();
        userMapList.clear();

        OkHttpUtils.getInstance();
        OkHttpUtils.post()
                .addParams("user_id",user_id)
                .url(user_url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(MapActivity.this, "获取人员失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        // This toast shows for any reply that arrives, before the result field is
                        // checked.
                        Toast.makeText(MapActivity.this, "获取人员成功", Toast.LENGTH_SHORT).show();
                        Log.d(TAG,"user_id result:"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.getString("result").equals("success")){
                                // Flattens the tree: each user is added, then its clerk_list
                                // entries in order, e.g. two users where the first has three
                                // clerks give five entries and a count of 5.
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("user_list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    UserMap userMap = new UserMap();
                                    userMap.setUserId(jsonArray.getJSONObject(i).getString("user_id"));
                                    userMap.setUserName(jsonArray.getJSONObject(i).getString("name"));
                                    userMapList.add(userMap);
                                    // clerk_list is optional; a user without it adds only itself.
                                    if(jsonArray.getJSONObject(i).has("clerk_list")){
                                        JSONArray jsonArray2 = jsonArray.getJSONObject(i).getJSONArray("clerk_list");
                                        for (int j = 0; j < jsonArray2.length(); j++) {
                                            UserMap clerk = new UserMap();
                                            clerk.setUserId(jsonArray2.getJSONObject(j).getString("user_id"));
                                            clerk.setUserName(jsonArray2.getJSONObject(j).getString("name"));
                                            userMapList.add(clerk);
                                        }
                                    }
                                }

                                Toast.makeText(MapActivity.this, "可显示人数：" + userMapList.size(), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A malformed body or missing key lands here, keeping whatever entries
                            // were added before the failure.
                            e.printStackTrace();
                            Toast.makeText(MapActivity.this, "获取人员失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void checkMapData(final String user_ids,String start_date, String end_date) {
        OkHttpUtils.getInstance();
        OkHttpUtils.post()
                .addParams("user_ids",user_ids)
                .addParams("start_date",start_date)
                .addParams("end_date",end_date)
                .url(map_url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(MapActivity.this, "获取坐标失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        Log.d(TAG,"checkMapData result:"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // This endpoint is checked for "ok", not the "success" used by the
                            // staff-list request.
                            if(jsonObject.getString("result").equals("ok")){
                                // The sent id string is split on a comma plus space and each id is
                                // only logged; nothing from the reply is drawn on the map.
                                String[] ids = user_ids.split(", ");
                                for (int i = 0; i < ids.length; i++) {
                                    Log.d(TAG,"id info:"+ids[i]);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initType() {
        Intent intent = getIntent();
        if (intent != null){
            // When the extra is absent the value falls back to 1, the track view.
            type = intent.getIntExtra("type",1);
        }
    }

    private void drawLine() {
        // A fixed green line through three points, independent of any server data.
        aMap.addPolyline(new PolylineOptions().
                add(new LatLng(30.209,120.207), new LatLng(30.212,120.214), new LatLng(30.200,120.204))
                .color(Color.GREEN));

        LatLng latlng = new LatLng(30.209,120.207);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latlng);
        markerOption.title("坐标").snippet("测试");
        markerOption.draggable(false);
        markerOption.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.point4)));
        // The same options object is repositioned after each addMarker call, placing one marker
        // per point with the same title, snippet and icon.
        aMap.addMarker(markerOption);
        markerOption.position(new LatLng(30.212,120.214));
        aMap.addMarker(markerOption);
        markerOption.position(new LatLng(30.200,120.204));
        aMap.addMarker(markerOption);

    }

    private void initMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Location updates every 2000 ms; the location button and layer are turned on, then the
        // camera zooms to level 15.
        myLocationStyle.interval(2000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);

        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs its host's resume, pause, destroy and save-state calls forwarded to keep
        // rendering and release its resources.
        mapView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map restore its state through the bundle later passed to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    private void setListener() {
        titleBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back area in the title bar just closes this screen.
                finish();
            }
        });
    }
}
