/*
 * Builds a query-string fragment of cell, network and location fields for quality-of-service
 * reporting. builderMobileQosParams calls the private getters in turn and appends each value as an
 * encoded "&key=value" pair, so the result starts with "&" and is meant to be appended to an
 * existing query. cellId and lacId are always written, as "0" when location permission is missing.
 * ip, apn, networkType, longitude and latitude are left out when empty. An exception stops the
 * building, and whatever pairs were appended so far are returned.
 */
package org.velreren.android.coreplayer.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.app.PermissionUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

import org.teldetix.video.network.NetworkUtils;
import org.velreren.context.QyContext;

public class MobileQosUtils {

	private static final String TAG = "MobileQosUtils";

	private MobileQosUtils() {

	}

	private static final String AND = "&";
	private static final String EQUAL = "=";
	private static final String UTF8 = "UTF-8";

	public static String builderMobileQosParams() {
		StringBuilder builder = new StringBuilder();

		try {
			builder.append(AND);
			builder.append(URLEncoder.encode("cellId", UTF8));
			builder.append(EQUAL);
			builder.append(URLEncoder.encode(getCellId(
					QyContext.getAppContext()), UTF8));

			builder.append(AND);
			builder.append(URLEncoder.encode("lacId", UTF8));
			builder.append(EQUAL);
			builder.append(URLEncoder.encode(getLacId(
					QyContext.getAppContext()), UTF8));
            String ipaddr = getLocalIpAddress();
            if (!TextUtils.isEmpty(ipaddr)) {
                builder.append(AND);
                builder.append(URLEncoder.encode("ip", UTF8));
                builder.append(EQUAL);
                builder.append(URLEncoder.encode(ipaddr, UTF8));
            }
            String apn = getApnName(QyContext.getAppContext());
            if (!TextUtils.isEmpty(apn)) {
                builder.append(AND);
                builder.append(URLEncoder.encode("apn", UTF8));
                builder.append(EQUAL);
                builder.append(URLEncoder.encode(apn, UTF8));
            }	
            String networkType = getNetworkType();
            if (!TextUtils.isEmpty(networkType)) {
                builder.append(AND);
                builder.append(URLEncoder.encode("networkType", UTF8));
                builder.append(EQUAL);
                builder.append(URLEncoder.encode(networkType, UTF8));
            }
			String[] gpsInfoStrings = getGPSInfo();
			// getGPSInfo already returns a two-slot array. Each coordinate is added only when its
			// slot is non-empty, so with no location wrapper neither longitude nor latitude
			// appears.
			if(gpsInfoStrings != null && gpsInfoStrings.length == 2) {
				if(!TextUtils.isEmpty(gpsInfoStrings[0])) {//GPS-经度
					builder.append(AND);
					builder.append(URLEncoder.encode("longitude", UTF8));
					builder.append(EQUAL);
					builder.append(URLEncoder.encode(gpsInfoStrings[0], UTF8));
				}
				if(!TextUtils.isEmpty(gpsInfoStrings[1])) {//GPS-纬度
					builder.append(AND);
					builder.append(URLEncoder.encode("latitude", UTF8));
					builder.append(EQUAL);
					builder.append(URLEncoder.encode(gpsInfoStrings[1], UTF8));
				}
			}
			PlayerLog.log(TAG, "builderMobileQosParams = ",
					 builder.toString());
		} catch (Exception e) {
			PlayerLog.log(TAG, "builderMobileQosParams",
					e.getMessage());
		}
		return builder.toString();
	}

	/**
	 * Returns the first non-loopback IPv4 address across all interfaces, in enumeration order.
	 * IPv6 addresses are skipped, and the result is "" when nothing matches or the enumeration
	 * throws SocketException.
	 */
	private static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			PlayerLog.log(TAG, "getLocalIpAddress",
					ex.getMessage());
		}
		return "";
	}

    /**
     * Maps only the mobile generations to codes. Wi-Fi, offline and any other status give "",
     * which the caller treats as absent.
     */
    private static String getNetworkType() {
        NetworkStatus netType = NetworkUtils.getNetworkType(QyContext.getAppContext());
        String type = "";
        switch (netType) {
            case MOBILE_5G:
                type = "NT_5G";
                break;
            case MOBILE_4G:
                type = "NT_4G";
                break;
            case MOBILE_3G:
                type = "NT_3G";
                break;
            case MOBILE_2G:
                type = "NT_2G";
                break;
            default:
                break;
        }
        return type;
    }

	/**
	 * Uses the extra info of the active network, which may be null or empty. With no active
	 * network the result is "".
	 */
	private static String getApnName(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = manager.getActiveNetworkInfo();
		String apnName = "";
		if (activeInfo != null) {
			apnName = activeInfo.getExtraInfo();
		}
		PlayerLog.log(TAG, "getApnName", apnName);

		return apnName;
	}

	/**
	 * Reads the base station id for CDMA or the cell id for GSM. Any other cell type, a null
	 * location or missing permission leaves 0, returned as "0".
	 */
	private static String getCellId(final Context context) {
		int cellId = 0;

		// Without fine location permission (or coarse before Android 10) the telephony lookup is
		// skipped and "0" is reported.
		if (hasLocationPermission(context)) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation cellLoc = tm.getCellLocation();
			if (cellLoc instanceof CdmaCellLocation) {
				CdmaCellLocation cdmaLoc = (CdmaCellLocation) cellLoc;
				if (cdmaLoc != null) {
					cellId = cdmaLoc.getBaseStationId();
				}
			} else if (cellLoc instanceof GsmCellLocation) {
				GsmCellLocation gsmLoc = (GsmCellLocation) cellLoc;
				if (gsmLoc != null) {
					cellId = gsmLoc.getCid();
				}
			}

		}
		return Integer.toString(cellId);
	}

	/**
	 * Fine location is enough on every API level; coarse location counts only below Android 10
	 * (API 29).
	 */
	private static boolean hasLocationPermission(Context context) {
		boolean fineLocationPermission = PermissionUtils.hasPermission(context.getApplicationContext(),
				Manifest.permission.ACCESS_FINE_LOCATION);
		boolean coarseLocationPermission = PermissionUtils.hasPermission(context.getApplicationContext(),
				Manifest.permission.ACCESS_COARSE_LOCATION);
		return fineLocationPermission
				|| (coarseLocationPermission && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q);
	}

	/**
	 * Same lookup as getCellId, but it returns the CDMA network id or the GSM location area code,
	 * with 0 as the fallback.
	 */
	private static String getLacId(final Context context) {
		int lacId = 0;

		if (hasLocationPermission(context)) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation cellLoc = tm.getCellLocation();
			if (cellLoc instanceof CdmaCellLocation) {
				CdmaCellLocation cdmaLoc = (CdmaCellLocation) cellLoc;
				if (cdmaLoc != null) {
					lacId = cdmaLoc.getNetworkId();
				}
			} else if (cellLoc instanceof GsmCellLocation) {
				GsmCellLocation gsmLoc = (GsmCellLocation) cellLoc;
				if (gsmLoc != null) {
					lacId = gsmLoc.getLac();
				}
			}

		}
		return Integer.toString(lacId);
	}

	/**
	 * Normalises the wrapper result: null, or any length other than two, becomes a fresh two-slot
	 * array of nulls, so callers can index both slots.
	 */
	private static String[] getGPSInfo(){
		String[] gpsInfo = PlayerGpsLocationUtils.getLocation();

		if (gpsInfo == null || gpsInfo.length != 2) {
			gpsInfo = new String[2];
		}
		return gpsInfo;
	}
}
