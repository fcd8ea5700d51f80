/*
 * Gathers device, network, app and SIM details from Android system services and reports them to
 * the game as JSON. getDeviceInfo calls each of the other public helpers once and flattens their
 * results into one string. getDeviceId walks a fixed chain of identifier sources, stops at the
 * first one that yields a value, and tags the result with its source. All lookups go through
 * Cocos2dxActivity.getContext() or GameBase.activity, so they assume the game activity already
 * exists.
 */
package app.platform.sdk.services;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import main.org.cocos2dx.lua.GameBase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class DeviceUtils {

    /**
     * convert Mac address byte[] to String
     *
     * @param bytes byte[]
     * @return hex format String address of Mac
     */
    private static String formatMac(byte[] bytes) {
        // Returns null, not an empty string, for an interface with no hardware address;
        // getDeviceId treats that as no match.
        if (bytes == null || bytes.length == 0) return null;

        StringBuilder buf = new StringBuilder();
        // %02X on a byte prints two unsigned hex digits, so {0x0A, (byte)0xFF} becomes "0A:FF:"
        // and the trailing colon is then deleted, giving "0A:FF". The length check below always
        // passes, because the array is non-empty.
        for (byte b : bytes) buf.append(String.format("%02X:", b));
        if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
        return buf.toString();
    }


    /**
     * Reads the SIM's operator code, operator name and country ISO, and reduces getSimState to
     * three labels. READY gives "good", ABSENT gives "no-sim", and every other state, such as
     * locked or unknown, gives the literal string "null". The "imsi" key holds the value of
     * getSimOperator.
     */
    public static JSONObject getImsiInfo(){
        JSONObject jsonObject = new JSONObject();
        TelephonyManager telephonyManager = (TelephonyManager) Cocos2dxActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);

        String imsi = telephonyManager.getSimOperator();
        String operatorName = telephonyManager.getSimOperatorName();
        String countryIso = telephonyManager.getSimCountryIso();
        String state;
        //返回卡的状态,是否可用
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY){
            Log.i ("imsi state", "良好");
            state = "good";
        }else if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
        {
            //处理没有SIM卡的情况
            Log.i ("imsi state", "无SIM卡");
            state = "no-sim";
        }else
        {
            //SIM卡异常状态,被锁定了或者未知的
            Log.i ("imsi state", "SIM卡被锁定或未知的状态");
            state = "null";
        }
        Log.i("getImsi",imsi+operatorName + countryIso);
        try {
            jsonObject.put("imsi", imsi);
            jsonObject.put("name",operatorName);
            jsonObject.put("con",countryIso);
            jsonObject.put("state",state);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns the manifest versionName, or an empty string when it is null or empty or when the
     * package lookup throws.
     */
    public static String getAppVersion() {
        String sVersionName = "";

        try {
            PackageInfo info = Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0);
            sVersionName = info.versionName;
            if (null != sVersionName && sVersionName.length() > 0)
                return sVersionName;
            return "";

        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return sVersionName;
    }

    /**
     * Builds "A-" followed by a source tag and a value. It tries, in order: the WifiManager MAC
     * below API 23, the first line of /sys/class/net/wlan0/address, the hardware address of the
     * interface named wlan0, the IMEI, and then the SIM serial. A MAC gives "A-wifi" plus the
     * address, and an IMEI gives "A-imei" plus the number. The result is "" when READ_PHONE_STATE
     * is missing, when every source is empty, or when an exception escapes.
     */
    public static String getDeviceId() {
        StringBuilder deviceId = new StringBuilder();
        deviceId.append("A-");

        try {
            int apiVersion = 0;
            //android 6.0以下

            try {
                // Build.VERSION.SDK is a string. If it fails to parse, apiVersion stays 0, which
                // counts as below API 23, so the WifiManager path is tried first.
                apiVersion = Integer.valueOf(Build.VERSION.SDK);
            } catch (NumberFormatException ignored) {
                ;
            }

            if (apiVersion < Build.VERSION_CODES.M) {
                WifiManager wifi = (WifiManager) Cocos2dxActivity.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                String macAddress = info.getMacAddress();
                // An empty MAC here does not end the search; control falls through to the file and
                // interface sources.
                if (!TextUtils.isEmpty(macAddress)) {
                    deviceId.append("wifi");
                    deviceId.append(macAddress);
                    Log.i("getDeviceId : ", deviceId.toString());
                    return deviceId.toString();
                }
            }
            //android 6.0以上

            String macSerial = null;
            String str = "";
            {
                try {
                    Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
                    InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                    LineNumberReader input = new LineNumberReader(ir);
                    // Only the first line is kept, trimmed. The loop stops at that line or at end
                    // of stream, which leaves macSerial null for an empty file.
                    while (str != null) {
                        str = input.readLine();
                        if (str != null) {
                            macSerial = str.trim();// 去空格
                            break;
                        }
                    }
                    input.close();
                    pp.destroy();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // This branch runs when the file read failed or gave nothing; otherwise the else
                // branch returns the file's value.
                if (macSerial == null || "".equals(macSerial)) {
                    Enumeration<NetworkInterface> interfaces = null;
                    try {
                        interfaces = NetworkInterface.getNetworkInterfaces();
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }

                    while (interfaces.hasMoreElements()) {
                        NetworkInterface networkInterface = interfaces.nextElement();
                        try {
                            macSerial = formatMac(networkInterface.getHardwareAddress());
                        } catch (SocketException e) {
                            e.printStackTrace();
                            continue;
                        }
                        // Every interface's address is formatted, but only an interface named
                        // wlan0 with a non-null address ends the search. Addresses of other
                        // interfaces are discarded.
                        if (macSerial != null && networkInterface != null && networkInterface.getName().equals("wlan0")) {
                            deviceId.append("wifi").append(macSerial);
                            Log.i("getDeviceId : ", "hardWareAddress:" + macSerial);
                            return deviceId.toString();
                        }
                    }

                    TelephonyManager tm = (TelephonyManager) Cocos2dxActivity.getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);


                    // Without READ_PHONE_STATE the method returns an empty string at once, so
                    // neither the IMEI nor the SIM serial is tried.
                    if (ContextCompat.checkSelfPermission(Cocos2dxActivity.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return "";
                    }
                    String imei = tm.getDeviceId();
                    if (!TextUtils.isEmpty(imei)) {
                        deviceId.append("imei");
                        deviceId.append(imei);
                        Log.i("getDeviceId : ", deviceId.toString());
                        return deviceId.toString();
                    }
                    if (ContextCompat.checkSelfPermission(Cocos2dxActivity.getContext(), Manifest.permission.READ_PHONE_STATE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        return "";
                    }
                    String sn = tm.getSimSerialNumber();
                    if (!TextUtils.isEmpty(sn)) {
                        deviceId.append("sn");
                        deviceId.append(sn);
                        Log.i("getDeviceId : ", deviceId.toString());
                        return deviceId.toString();
                    }
                } else {
                    Log.i("getDeviceId : ", "macSerial:" + macSerial);
                    return deviceId.append("wifi").append(macSerial).toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Reached when the IMEI and the SIM serial are both empty.
        return "";
    }


    /**
     * Maps the active connected network to "WIFI", "2G", "3G", "4G" or a raw subtype name. Any
     * other case, including no connection or a connected network that is neither Wi-Fi nor mobile,
     * yields an empty string.
     */
    public static String getNetworkType() {
        String network_type = "";
        ConnectivityManager manager = (ConnectivityManager) Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                network_type = "WIFI";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String network_string = networkInfo.getSubtypeName();
                Log.e("cocos2d-x", "Network getSubtypeName : " + network_string);
                switch (networkInfo.getSubtype()) {
                    // 2G
                    case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
                    case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
                    case TelephonyManager.NETWORK_TYPE_EDGE: // 2.75G A网络
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        network_type = "2G";
                        break;
                    // 3G
                    case TelephonyManager.NETWORK_TYPE_UMTS: // 联通3g
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信3g
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // 联通3g
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        network_type = "3G";
                        break;
                    // 4G
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        network_type = "4G";
                        break;
                    // TD_SCDMA shares the default branch, where the subtype name decides.
                    // TD-SCDMA, WCDMA or CDMA2000, in any letter case, map to "3G", and any other
                    // name, such as a subtype not listed above, is returned unchanged.
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    default:
                        // 其它子类型按名称判断, 不认识的保留原名称
                        if (network_string.equalsIgnoreCase("TD-SCDMA")
                                || network_string.equalsIgnoreCase("WCDMA")
                                || network_string.equalsIgnoreCase("CDMA2000")) {
                            network_type = "3G";
                        } else {
                            network_type = network_string;
                        }
                        break;
                }
                Log.e("cocos2d-x", "Network getSubtype : " + Integer.valueOf(networkInfo.getSubtype()).toString());
            }
        }
        Log.e("cocos2d-x", "Network Type : " + network_type);
        return network_type;
    }


    /**
     * The "mac" field holds the full getDeviceId result, which may carry an IMEI or SIM serial tag
     * rather than a MAC. Any exception while building, including a key missing from the
     * getImsiInfo result, makes the method return an empty string instead of partial JSON.
     */
    public static String getDeviceInfo(){
        JSONObject info = new JSONObject();
        try {
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("mac", getDeviceId());
            info.put("net", getNetworkType());
            info.put("appVersion", getAppVersion());
            info.put("channel", GameBase.getConfigValue("app_channel"));
            info.put("apkName", getApkName());
            info.put("countryCode", Locale.getDefault().getCountry());
            JSONObject jsonObject  = getImsiInfo();
            info.put("imsi", jsonObject.getString("imsi"));
            info.put("imsiName", jsonObject.getString("name"));
            info.put("imsiCon", jsonObject.getString("con"));
            info.put("imsiState", jsonObject.getString("state"));
            Log.e("CountryCode",Locale.getDefault().getCountry() );
            return info.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getApkName(){
        return GameBase.activity.getPackageName();
    }
}
