/*
 * Checks the protocol beneath DPayManager directly: RsaHelper against a key pair made here,
 * SessionCipher round trips, request bodies with their RSA-wrapped session keys, response frames
 * built by hand and parsed by NetResponse, PurchaseCache merging and the recharge number layout.
 * Only the token test goes through DPayManager, waiting for its listener with
 * SdkTestSupport.await. Each test starts from SdkTestSupport.freshSdk(), and some set DPayConfig
 * or SessionCipher state that later steps in the same test read.
 */
package com.norvania.dpaysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.request.CreatePayOrderRequest;
import com.norvania.dpaysdk.api.request.PurchaseGoodsRequest;
import com.norvania.dpaysdk.api.response.CreatePayOrderResponse;
import com.norvania.dpaysdk.api.response.NetResponse;
import com.norvania.dpaysdk.api.response.QueryOrderResponse;
import com.norvania.dpaysdk.crypto.RsaHelper;
import com.norvania.dpaysdk.crypto.SessionCipher;
import com.norvania.dpaysdk.entity.DPayGoods;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.listener.DPayGetGoodsListListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;

/** The rules under DPayManager's calls: frames and encryption, the key exchange, the cart, order numbers. */
@RunWith(RobolectricTestRunner.class)
public class ApiProtocolTest {
	/**
	 * A 24-byte key and an 8-byte IV for SessionCipher.setKey and setIv; the same arrays later
	 * decrypt what encrypt sealed.
	 */
	private static final byte[] KEY = "abcdefghijklmnopqrstuvwx".getBytes(), IV = "12345678".getBytes();

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.freshSdk();
	}

	@Test
	public void rsaOutputIsModulusLongAndReadableByTheKeyHolder() throws Exception {
		KeyPair keys = rsaKeys();
		String modulus = ((RSAPublicKey) keys.getPublic()).getModulus().toString(16);
		// Each pass encrypts a different 24-byte text: for i = 0 it is k0abcdefghijklmnopqrstuv,
		// cut to 24 characters.
		for (int i = 0; i < 100; i++) {
			byte[] data = ("k" + i + "abcdefghijklmnopqrstuvwx").substring(0, 24).getBytes();
			// The modulus goes in as hex, and the exponent as hex 10001, which is 65537.
			byte[] sent = RsaHelper.encrypt(data, modulus, "10001");
			// A 512-bit modulus makes every RSA block 512 / 8 = 64 bytes, whatever the input
			// length.
			assertEquals(64, sent.length);
			assertArrayEquals(data, rsaDecrypt(keys, sent));
		}
	}

	@Test
	public void ownKeyRequestsAndAnswersRoundTrip() throws Exception {
		KeyPair keys = rsaKeys();
		// Requests encrypt their session key to this modulus, so rsaDecrypt with the matching
		// private key can read encryptKey.
		DPayConfig.getInstance().setPublicKey(((RSAPublicKey) keys.getPublic()).getModulus().toString(16));
		ArrayList<DPayGoods> goods = new ArrayList<DPayGoods>();
		goods.add(new DPayGoods());
		goods.get(0).id = 7;
		goods.get(0).count = 2;

		// a purchase sends its own key alone and uses the session IV
		PurchaseGoodsRequest purchase = new PurchaseGoodsRequest(goods, "e&x");
		byte[] body = purchase.getBody();
		assertEquals(2, purchase.encryptMode);
		assertEquals(purchase.getSessionKey(), new String(rsaDecrypt(keys, purchase.encryptKey)));
		// The body is URL-encoded form text: goods 7 with count 2 becomes 7:2, and the colon and
		// ampersand appear as %3A and %26.
		assertEquals("goods=7%3A2&extra=e%26x", new String(SessionCipher.decrypt(body, purchase.getSessionKey().getBytes(), null)));

		// a custom purchase sends key and IV, and its answer is read under them
		CreatePayOrderRequest custom = new CreatePayOrderRequest(goods, 8f, "");
		body = custom.getBody();
		String keyIv = new String(rsaDecrypt(keys, custom.encryptKey));
		// The RSA block carries the key and then the IV, joined with nothing between them.
		assertEquals(custom.getSessionKey() + custom.getSessionIv(), keyIv);
		byte[] k = custom.getSessionKey().getBytes(), v = custom.getSessionIv().getBytes();
		// The amount 8f is written as 8.0, and an empty extra still sends extra=.
		assertEquals("goods=7%3A2&amount=8.0&extra=", new String(SessionCipher.decrypt(body, k, v)));
		byte[] answer = SessionCipher.encrypt("{\"order_num\":\"D7\",\"balance\":2.5}".getBytes(), k, v);
		// Result code 0 and mode 2; the response is handed the request's own key and IV to read
		// the body.
		CreatePayOrderResponse response = new CreatePayOrderResponse(NetResponse.read(frame(0, 2, answer)),
				custom.getSessionKey(), custom.getSessionIv());
		assertEquals("D7", response.getOrderNum());
		assertEquals(2.5f, response.getBalance(), 0);
	}

	@Test
	public void sessionFramesAreReadUnderTheSessionKey() throws Exception {
		SessionCipher.setKey(KEY);
		SessionCipher.setIv(IV);
		// The accented character is two bytes in UTF-8, so the order number checks that the body
		// is decoded as UTF-8.
		byte[] plain = "{\"order_num\":\"D\u00e9\",\"status\":1}".getBytes("UTF-8");
		byte[] sealed = SessionCipher.encrypt(plain);
		// Sealing under a key that differs in its first byte gives other bytes, so encrypt(plain)
		// uses the key set above.
		assertFalse(Arrays.equals(sealed, SessionCipher.encrypt(plain, "xbcdefghijklmnopqrstuvwx".getBytes(), null)));
		assertArrayEquals(plain, SessionCipher.decrypt(sealed, KEY, IV));

		// A mode 1 frame is read under the key and IV given to setKey and setIv.
		QueryOrderResponse order = new QueryOrderResponse(NetResponse.read(frame(0, 1, sealed)));
		assertEquals(ResultCode.SUCCESS, order.getResultCode());
		assertEquals("D\u00e9", order.getOrderNum());
		assertEquals(1, order.getStatus());
		// Result code 910 maps to ResultCode.PASSWORD_ERROR, and a zero-length body is read
		// without failing.
		assertEquals(ResultCode.PASSWORD_ERROR, NetResponse.read(frame(910, 0, new byte[0])).getResultCode());
	}

	@Test
	public void anUnknownTokenIsAnsweredAfterTheKeyExchange() throws Exception {
		String builtInKey = DPayConfig.getInstance().getPublicKey();
		String stale = "ffffffffffffffffffffffffffffffff";
		// The request starts with a 32-hex-character token the server does not know.
		DPayConfig.getInstance().setTokenId(stale);
		final Object[] heard = new Object[2];
		DPayManager.getGoodsList("0", 0, 2, 20, new DPayGetGoodsListListener() {
			@Override
			public void onGetGoodsList(DPayResultCode resultCode, ArrayList<DPayGoodsDetails> list) {
				// The list is stored before the code because await only watches heard[0]; the
				// other order could let the asserts see a code with no list yet.
				heard[1] = list;
				heard[0] = resultCode;
			}
		});
		SdkTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return heard[0] != null;
			}
		});
		// Page 2 of 20 ends in SUCCESS with 5 goods, and the token has been replaced by a new one
		// that is also 32 characters long.
		assertEquals(DPayResultCode.SUCCESS, heard[0]);
		assertEquals(5, ((ArrayList<?>) heard[1]).size());
		assertEquals(32, DPayConfig.getInstance().getTokenId().length());
		assertNotEquals(stale, DPayConfig.getInstance().getTokenId());
		// the built-in key is not the stand-in's: its answer carried the right one
		assertNotEquals(builtInKey, DPayConfig.getInstance().getPublicKey());
	}

	@Test
	public void purchaseCacheMergesCopiesAndCaps() {
		PurchaseCache cache = PurchaseCache.getInstance();
		// Goods 1 is type 1 and goods 11 is type 2, both under purchase key 5.
		DPayGoodsDetails potion = goods(1, 1, 999990), blade = goods(11, 2, 1);
		cache.addPurchase(5, potion);
		cache.addPurchase(5, blade);
		potion.count = 20;
		// Changing potion after adding it leaves the cached count at 999990, so the cache holds
		// its own copy.
		assertEquals(999990, cache.getPurchases(5).get(0).count);
		// Potion (now 20) and a second blade match the existing entries by id and type, so the
		// list stays at 2 entries.
		cache.addPurchases(5, new ArrayList<DPayGoodsDetails>(Arrays.asList(potion, goods(11, 2, 1))));
		assertEquals(2, cache.getPurchases(5).size());
		// 999990 + 20 = 1000010 is held at the cap of 999999.
		assertEquals(999999, cache.getPurchases(5).get(0).count);
		// The second blade, of type 2, leaves its count at 1 instead of adding to it.
		assertEquals(1, cache.getPurchases(5).get(1).count);
		cache.addPurchase(5, goods(2, 1, 3));
		cache.addPurchase(5, goods(2, 1, 4));
		// Type 1 goods add up: 3 + 4 = 7 in the third entry.
		assertEquals(7, cache.getPurchases(5).get(2).count);
		// Another key has its own list, which is empty.
		assertTrue(cache.getPurchases(6).isEmpty());
	}

	@Test
	public void rechargeNumberLayout() throws Exception {
		DPayConfig config = DPayConfig.getInstance();
		config.setAppId("123");
		config.getUser().id = 45;
		// Cut to whole seconds because the stamp in the number only has second resolution; a
		// number made in the same second would otherwise parse to before this time.
		long before = System.currentTimeMillis() / 1000 * 1000;
		String num = config.generateRechargeNum();
		// The layout is P, then 14 digits yyyyMMddHHmmss, app id 123 padded to 000123, user id 45
		// padded to 000045, then 6 more digits.
		assertTrue(num, num.matches("P\\d{14}000123000045\\d{6}"));
		// Parsed in the default time zone, so the range check holds only if the stamp is written
		// in that zone too.
		long time = new SimpleDateFormat("yyyyMMddHHmmss").parse(num.substring(1, 15)).getTime();
		assertTrue(num, time >= before && time <= System.currentTimeMillis());
	}

	private static DPayGoodsDetails goods(int id, int type, int count) {
		DPayGoodsDetails g = new DPayGoodsDetails();
		g.id = id;
		g.type = type;
		g.count = count;
		return g;
	}

	private static KeyPair rsaKeys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A 512-bit key gives the 64-byte blocks asserted above.
		generator.initialize(512);
		return generator.generateKeyPair();
	}

	private static byte[] rsaDecrypt(KeyPair keys, byte[] data) throws Exception {
		// PKCS#1 v1.5 padding; RsaHelper's output must decrypt under it.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		return cipher.doFinal(data);
	}

	/** A response frame: version, result code, mode, body length, body. */
	private static DataInputStream frame(int code, int mode, byte[] body) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// DataOutputStream writes big-endian: a 2-byte version 1, 4-byte code, 1-byte mode and
		// 4-byte length, so the body starts at byte 11.
		out.writeShort(1);
		out.writeInt(code);
		out.writeByte(mode);
		out.writeInt(body.length);
		out.write(body);
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}
}
