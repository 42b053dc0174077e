/*
 * Tracks which connection, address and host a call uses and, when the call ends, reports the
 * outcome to a DnsCacheManager as an address priority: 2 on success and 1 on failure. connectStart
 * and requestHeadersStart capture the connection, address and host, while connectFailed updates
 * only the address. On failure it can also stop an HTTP/2 connection from taking new streams,
 * after a socket timeout or a CANCEL stream reset, depending on the constructor flags. The state
 * is held in plain fields that each event overwrites, so an instance reflects the latest events
 * reported to it.
 */
package org.velreren.net.httpengine.eventlistener;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.ConnUtils;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.RealCall;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.StreamResetException;

import org.velreren.net.HttpLog;
import org.velreren.net.dns.DnsCacheManager;

public class FailRateListener extends EventListener {

	private boolean releaseH2OnTimeout = false;
	private boolean releaseH2OnCancel = false;
	private RealConnection mConnection = null;
	private InetAddress mInetAddress = null;
	private String host = null;
	private DnsCacheManager dnsCacheManager = null;

	/**
	 * Without a DnsCacheManager no priorities are reported until setDnsCacheManager is called.
	 */
	public FailRateListener(boolean releaseH2OnCancel, boolean releaseH2OnTimeout) {
		super();
		this.releaseH2OnCancel = releaseH2OnCancel;
		this.releaseH2OnTimeout = releaseH2OnTimeout;
	}

	public FailRateListener(boolean releaseH2OnCancel, boolean releaseH2OnTimeout, DnsCacheManager mdnsCacheManager) {
		super();
		this.releaseH2OnCancel = releaseH2OnCancel;
		this.releaseH2OnTimeout = releaseH2OnTimeout;
		this.dnsCacheManager = mdnsCacheManager;
	}

	@Override
	public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
		// Assumes the Call is a RealCall. If no connection is attached yet, mConnection becomes
		// null but the address and host from earlier events are kept.
		mConnection = ConnUtils.getConnection((RealCall) call);
		if (mConnection != null) {
			mInetAddress = inetSocketAddress.getAddress();
			host = ConnUtils.getHostName(mConnection);
		}
	}

	@Override
	public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
							  Protocol protocol, IOException ioe) {
		// Records only the address that failed. The host stays whatever was captured last, so a
		// later callFailed lowers this address under that host.
		mInetAddress = inetSocketAddress.getAddress();
	}

	@Override
	public void requestHeadersStart(Call call) {
		mConnection = ConnUtils.getConnection((RealCall) call);
		if (mConnection != null) {
			// Reads the address from the connection actually carrying the request. This also
			// covers a pooled connection, for which no connect events fire.
			mInetAddress = mConnection.getConnectionAddress();
			host = ConnUtils.getHostName(mConnection);
		}
	}

	@Override
	public void callSuccess(Call call) {
		updateInetAddressPriority(2);
	}

	@Override
	public void callFailed(Call call, IOException ioe) {
		// At most one release branch runs, and both need their flag. The priority update below
		// runs on every failure either way.
		if(releaseH2OnTimeout && ioe instanceof SocketTimeoutException){
			HttpLog.v("release h2 on SocketTimeoutException");
			releaseH2Connection(call);
		}
		else if(releaseH2OnCancel && (ioe instanceof StreamResetException) && ((StreamResetException) ioe).errorCode == ErrorCode.CANCEL) {
			HttpLog.v("release h2 on StreamResetException");
			releaseH2Connection(call);
		}
		// The priority drops to 1 even when the failure did not come from the network address, for
		// example a cancel.
		updateInetAddressPriority(1);
	}

	public void setDnsCacheManager(DnsCacheManager mDnsCacheManager) {
		this.dnsCacheManager = mDnsCacheManager;
	}

	/**
	 * Setting noNewStreams lets streams already in flight finish but keeps the pool from giving
	 * this connection to new calls. Only a multiplexed connection that still passes the health
	 * check is marked.
	 */
	private void releaseH2Connection(Call call) {
		if(mConnection != null){
			if(mConnection.isMultiplexed() && mConnection.isHealthy(false)){
				mConnection.noNewStreams = true;
			}
		}
	}

	private void updateInetAddressPriority(int priority){
		// Skipped when the host is empty, no address was seen, or no manager is set.
		if(!TextUtils.isEmpty(host) && mInetAddress != null && dnsCacheManager != null){
			dnsCacheManager.updateInetAddressPriority(host, mInetAddress, priority);
		}
	}

}
