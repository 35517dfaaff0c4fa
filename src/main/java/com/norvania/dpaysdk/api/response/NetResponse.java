package com.norvania.dpaysdk.api.response;

import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.request.ApiRequest;
import com.norvania.dpaysdk.crypto.SessionCipher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * One response frame: version (short), result code (int), encrypt mode (byte), body length (int),
 * body. A mode 1 body is decrypted with the session key on reading; a mode 2 body stays as read,
 * for the response that knows the request's own key.
 */
public class NetResponse {
	private final ResultCode resultCode;
	private final byte encryptMode;
	private final byte[] body;

	public NetResponse(ResultCode resultCode, String body) {
		this(resultCode, (byte) 0, utf8(body));
	}

	private NetResponse(ResultCode resultCode, byte encryptMode, byte[] body) {
		this.resultCode = resultCode;
		this.encryptMode = encryptMode;
		this.body = body;
	}

	public static NetResponse read(DataInputStream in) throws IOException {
		in.readShort();
		ResultCode code = ResultCode.fromCode(in.readInt());
		byte mode = in.readByte();
		byte[] body = new byte[in.readInt()];
		in.readFully(body);
		if (mode == 1 && body.length > 0) {
			body = SessionCipher.decrypt(body);
		}
		return new NetResponse(code, mode, body);
	}

	/**
	 * The same frame, read from an error stream; the request adds nothing to the reading.
	 */
	public static NetResponse read(DataInputStream in, ApiRequest request) throws IOException {
		return read(in);
	}

	public ResultCode getResultCode() {
		return resultCode;
	}

	public byte getEncryptMode() {
		return encryptMode;
	}

	public byte[] getBody() {
		return body;
	}

	private static byte[] utf8(String s) {
		try {
			return s == null ? new byte[0] : s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
