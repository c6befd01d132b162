/*
 * Robolectric tests of the Weex module's location, navigation, phone call, permission, version
 * update and map screen methods, each started through a WeexActivity built with the permissions it
 * grants. The tests drive Android services through their shadows: the location manager's providers
 * and fixes, the package manager's installed packages and version, shared preferences, and the
 * dialogs and activities the module starts. A method that first shows a confirmation dialog is
 * followed by confirm. confirm clicks the positive button and drains the main looper, so the
 * click's work has run before the assertions.
 */
package com.velratia.dongdekuai.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.velratia.dongdekuai.permission.HiPermission;
import com.zhy.http.okhttp.OkHttpUtils;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LocationModuleTest extends AppTest {
    private LocationManager locations() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted to the main looper. Without it, the started
        // activity or the toast may not exist yet when the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android's Geocoder, answering one known place. */
    @Implements(Geocoder.class)
    public static class KnownPlace {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The arguments are ignored, so every coordinate resolves to this one address. The
            // location test expects its reply to join the thoroughfare and sub-thoroughfare,
            // followed by the feature name in parentheses.
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("浙江省");
            address.setLocality("杭州市");
            address.setSubLocality("西湖区");
            address.setThoroughfare("文三路");
            address.setSubThoroughfare("90号");
            address.setFeatureName("东部软件园");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = KnownPlace.class)
    public void locationAnswersTheGeocodedFix() throws Exception {
        // location and takePhoto are both called while GPS is still disabled.
        WeexActivity activity = weex(ACCESS_FINE_LOCATION, CAMERA, WRITE_EXTERNAL_STORAGE);
        instance(activity).callModule("VelratiaUtil", "location", page);
        instance(activity).callModule("VelratiaUtil", "takePhoto", "鲜果店", page);
        // Five seconds of main-looper time let pending location work finish. A count of one shows
        // that the two failed calls together raised a single toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("获取定位失败,请先打开定位", ShadowToast.getTextOfLatestToast());

        // With GPS enabled and a fix simulated, location is called again. The shadow Geocoder
        // turns 30.25, 120.16 into the known place, and lat comes back as the string 30.25.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        shadowOf(locations()).simulateLocation(fix);
        call(activity, "location", page);
        // answers.get(0) is the first reply, so the earlier failed calls are expected to have
        // added none.
        Map<?, ?> answer = (Map<?, ?>) answers.get(0);
        assertEquals("杭州市", answer.get("city"));
        assertEquals("文三路90号(东部软件园)", answer.get("address"));
        assertEquals("30.25", answer.get("lat"));
    }

    @Test
    public void navigatorOpensAMapOrItsPage() throws Exception {
        WeexActivity activity = weex(ACCESS_FINE_LOCATION);
        // No provider is enabled yet, so after the dialog the module toasts instead of navigating.
        call(activity, "mapNavigator", "30.2", "120.1");
        confirm();
        assertEquals("没有可用的位置提供器", ShadowToast.getTextOfLatestToast());

        // With the network provider on and the map app absent, confirming opens a web page
        // instead.
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        call(activity, "mapNavigator", "30.2", "120.1");
        confirm();
        assertEquals("http://www.autonavi.com/", shadowOf(activity).getNextStartedActivity().getDataString());

        // Installing a package under this name switches navigation to the app's own route URI
        // scheme.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        call(activity, "mapNavigator", "30.2", "120.1");
        confirm();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("androidamap://route?"));
    }

    @Test
    public void callDialsAfterTheDialog() throws Exception {
        WeexActivity activity = weex(CALL_PHONE);
        call(activity, "call", "13912345678");
        confirm();
        // The call intent is read from the application's shadow, not the activity's.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13912345678", dial.getDataString());
    }

    @Test
    public void refusedPermissionToasts() throws Exception {
        // CAMERA is denied up front, so addShopPhoto starts the HiPermission request activity
        // instead of the camera.
        shadowOf(app).denyPermissions(CAMERA);
        WeexActivity activity = weex();
        call(activity, "addShopPhoto", page);
        // Building the request activity from the started intent makes it ask for the permission.
        // The test then answers as a user who denied it, with request code 1.
        HiPermission.PermissionActivity ask = Robolectric.buildActivity(HiPermission.PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(CAMERA, shadowOf(ask).getLastRequestedPermission().requestedPermissions[0]);
        ask.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("相机权限授权失败", ShadowToast.getTextOfLatestToast());
        // A denied permission must leave the page callback without any reply.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void versionAndUpdate() throws Exception {
        WeexActivity activity = weex();
        call(activity, "getVersionCode", page);
        assertEquals(Collections.singletonMap("version", "1.0"), answers.get(0));

        // updateVersion works over HTTP off the main thread, hence the awaits. By the time its
        // dialog is up, last_update_date must already be stored in share_data.
        call(activity, "updateVersion");
        await(() -> ShadowAlertDialog.getLatestDialog() != null);
        assertTrue(app.getSharedPreferences("share_data", Context.MODE_PRIVATE).contains("last_update_date"));
        confirm();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Confirming the dialog must end in an install intent typed as an Android package archive.
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());

        // Clearing the preferences and raising the installed versionName to 1.1 makes the second
        // check store no date. Waiting until OkHttp has no running calls makes sure the request
        // finished before the assertion.
        app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        call(activity, "updateVersion");
        await(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertFalse(app.getSharedPreferences("share_data", Context.MODE_PRIVATE).contains("last_update_date"));
    }

    @Test
    public void mapScreensOfBothTypes() throws Exception {
        // A user id is stored before the map screens are opened.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("user_id", "1").commit();
        WeexActivity activity = weex();
        // Type 1 opens the track screen, whose toast reports how many people can be shown once the
        // backend answers. Type 0 opens the customer map.
        call(activity, "openMap", 1);
        MapActivity track = Robolectric.buildActivity(MapActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("工作执行轨迹", ((TextView) track.findViewById(com.velratia.dongdekuai.R.id.title)).getText().toString());
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("可显示人数"));
        assertEquals("可显示人数：3", ShadowToast.getTextOfLatestToast());
        // The title bar's back button must finish the track screen.
        track.findViewById(com.velratia.dongdekuai.R.id.titleBarBack).performClick();
        assertTrue(track.isFinishing());

        call(activity, "openMap", 0);
        MapActivity customers = Robolectric.buildActivity(MapActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("客户分布图", customers.map_title.getText().toString());
    }
}
