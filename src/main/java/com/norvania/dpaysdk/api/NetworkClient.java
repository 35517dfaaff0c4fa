/*
 * Sends one binary-framed POST request and turns the reply into a NetResponse. sendRequest writes
 * a header built from the ApiRequest fields and the configured token, then the body. It then
 * parses either the normal or the error stream. It never returns null and substitutes a
 * client-side ResultCode when nothing could be parsed. The static userAgent, when set, is applied
 * to every connection.
 */
package com.norvania.dpaysdk.api;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.api.request.ApiRequest;
import com.norvania.dpaysdk.api.response.NetResponse;
import com.norvania.dpaysdk.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class NetworkClient {
	public static String userAgent;

	public static NetResponse sendRequest(URL url, ApiRequest request) {
		InputStream inputStream;
		HttpURLConnection conn;
		NetResponse netResponse = null;

		try {
			// The "dpay.server" system property, if set, replaces the caller's URL entirely;
			// otherwise the given URL is kept.
			url = new URL(System.getProperty("dpay.server", url.toString()));
			if (url.getProtocol().toLowerCase().equals("https")) {
				conn = (HttpsURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			applyUserAgent(conn);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("connection", "close");

			// Header: version, body length, action, serial, token, encryption mode, key, then the body
			byte[] requestbody = request.getBody();
			DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
			outputStream.writeShort(request.protocolVersion);
			outputStream.writeInt(requestbody.length);
			outputStream.writeShort(request.actionId);
			outputStream.writeShort(request.serialNumber);
			outputStream.write(DPayConfig.getInstance().getTokenId().getBytes());
			outputStream.writeByte(request.encryptMode);
			outputStream.write(request.encryptKey);
			outputStream.write(requestbody);
			outputStream.flush();
			if (outputStream != null) {
				outputStream.close();
			}

			conn.connect();
			try {
				inputStream = conn.getInputStream();
				if (inputStream != null) {
					netResponse = NetResponse.read(new DataInputStream(inputStream));
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				inputStream = conn.getErrorStream();
				if (inputStream != null) {
					netResponse = NetResponse.read(new DataInputStream(inputStream), request);
				}
			}
			if (inputStream != null)
				inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any exception above leaves netResponse null. The message is then empty, and the code
		// tells an unavailable network (NET_ERROR, -2) apart from every other failure
		// (OTHER_ERROR, -1).
		if (netResponse == null) {
			if (NetworkUtils.isNetworkAvailable(DPayManager.getApplicationContext())) {
				netResponse = new NetResponse(ResultCode.OTHER_ERROR, "");
			} else {
				netResponse = new NetResponse(ResultCode.NET_ERROR, "");
			}
		}
		return netResponse;
	}

	public static String readText(BufferedReader reader) throws IOException {
		StringBuilder text = new StringBuilder();
		String line;
		// Every line, including the last, gets a trailing '\n', so input "a\nb" read to its end
		// returns "a\nb\n".
		while ((line = reader.readLine()) != null) {
			text.append(line).append('\n');
		}
		return text.toString();
	}

	private static void applyUserAgent(HttpURLConnection conn) {
		if (userAgent != null) {
			conn.setRequestProperty("User-Agent", userAgent);
		}
	}
}
