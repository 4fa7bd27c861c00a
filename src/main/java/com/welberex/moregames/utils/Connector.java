/*
 * Sends form-encoded POST requests to a server and hands back the response body as a stream,
 * sharing one Apache HTTP client through a lazily created static instance. Before each request it
 * asks the Android connectivity service whether a network is connected and fails early if not.
 * Request parameters come from a string map, and entries with null values are dropped. The
 * singleton can be replaced or cleared, and closeConnection shuts down the shared client's
 * connection manager.
 */
package com.welberex.moregames.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.welberex.core.exceptions.NoNetworkConnectionException;
import com.welberex.core.exceptions.ServerUnavailableException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class Connector {
	/**
	 * Log tag combining a fixed prefix with the simple class name, shared by every log call below.
	 */
	private static final String TAG = "Welberex more games: " + Connector.class.getSimpleName();
	private static Connector instance;
	private DefaultHttpClient mHttpClient;
	private Context mContext;

	/**
	 * Stores the given context, which checkNetworkStatus later uses to reach the connectivity
	 * service.
	 */
	private Connector(Context context) {
		this.mContext = context;
		mHttpClient = new DefaultHttpClient();
		HttpParams params = mHttpClient.getParams();
		// Both the connect timeout and the socket read timeout are 5000 ms, so a stalled server
		// fails the request within about five seconds per phase.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		// With expect-continue off, the POST body is sent right away instead of waiting for a 100
		// Continue reply.
		mHttpClient.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
	}

	/**
	 * The context from the first call is kept; contexts passed to later calls are ignored while
	 * the instance exists.
	 */
	public synchronized static Connector getInstance(Context context) {
		if (instance == null) {
			instance = new Connector(context);
		}
		return instance;
	}

	/**
	 * Replaces the shared instance unconditionally, unlike getInstance; callers still holding the
	 * previous reference keep using its own client.
	 */
	public static Connector produceNewInstance(Context context){
		Log.d(TAG, "instance = new Connector(context);");
		instance = new Connector(context);
		return instance;
	}
	
	public static void makeInstanceNull(){
		Log.d(TAG, "instance = null;");
		instance = null;
	}
	
	public void closeConnection() {
		Log.d(TAG, "shutdown connection");
		if (mHttpClient != null && (mHttpClient.getConnectionManager() != null)) {
			mHttpClient.getConnectionManager().shutdown();
		}
	}

	public boolean checkNetworkStatus() {
		NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Throws NoNetworkConnectionException when no connected network is found; the caller uses only
	 * this exception, not the returned value.
	 */
	private boolean isNetworkAvailable() throws NoNetworkConnectionException {
		if (!checkNetworkStatus()) {
			throw new NoNetworkConnectionException();
		}
		return false;
	}

	/**
	 * Synchronized on the instance, so concurrent requests through the shared client run one at a
	 * time; the returned stream is the response entity's content and is left for the caller to
	 * read and close.
	 */
	public synchronized InputStream getResourcesFromResponse(String url, Map<String, String> params) throws ServerUnavailableException, NoNetworkConnectionException {
		Log.i(TAG, "Request to server - " + url);
		isNetworkAvailable();
		HttpPost post = new HttpPost(url);
		List<NameValuePair> list = prepareParametrs(params);
		HttpResponse response;
		try {
			post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
			response = mHttpClient.execute(post);
			Log.i(TAG, "Request to server - " + url + " ended");
			return response.getEntity().getContent();
		} catch (Exception e) {
			Log.e(TAG, "Exeption during request execution", e);
			throw new ServerUnavailableException(e);
		}
	}

	/**
	 * Pairs follow the map's iteration order; for example {id=5, lang=null} yields only id=5, and
	 * a null map throws NullPointerException at entrySet.
	 */
	public List<NameValuePair> prepareParametrs(Map<String, String> map) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		Set<Entry<String, String>> set = map.entrySet();
		Iterator<Entry<String, String>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Entry<String, String> mapEntry = iterator.next();
			if (mapEntry.getValue() != null) {
				list.add(new BasicNameValuePair(mapEntry.getKey().toString(), mapEntry.getValue().toString()));
				Log.i(TAG, mapEntry.getKey().toString() + "=" + mapEntry.getValue().toString() + ";");
			} else {
				Log.w(TAG, mapEntry.getKey().toString() + " is null");
			}
		}
		return list;
	}
}
