/*
 * Sends every SDK request to one fixed endpoint and wraps the raw NetResponse in a typed response.
 * Each public method follows the same steps: build the request, send it, and pass request and
 * response to handleTokenExpiry. When that returns a non-null reply, the method wraps the reply in
 * the same response type and returns it in place of the first one. Token refresh state is shared
 * through one static flag. The first caller to see an expired token exchanges keys through
 * refreshKeys while other callers wait and resend. refreshKeys writes the new token id and public
 * key into the DPayConfig singleton, which later requests then use.
 */
package com.norvania.dpaysdk.api;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.api.request.AccountRequest;
import com.norvania.dpaysdk.api.request.ApiRequest;
import com.norvania.dpaysdk.api.request.AppConfigRequest;
import com.norvania.dpaysdk.api.request.BindMailRequest;
import com.norvania.dpaysdk.api.request.ChangePasswordRequest;
import com.norvania.dpaysdk.api.request.ConsumptionHistoryRequest;
import com.norvania.dpaysdk.api.request.ConsumptionListRequest;
import com.norvania.dpaysdk.api.request.CreateOrderRequest;
import com.norvania.dpaysdk.api.request.CreatePayOrderRequest;
import com.norvania.dpaysdk.api.request.CreateRechargeRequest;
import com.norvania.dpaysdk.api.request.FeedbackRequest;
import com.norvania.dpaysdk.api.request.GoodsCategoryListRequest;
import com.norvania.dpaysdk.api.request.GoodsPriceRequest;
import com.norvania.dpaysdk.api.request.KeyExchangeRequest;
import com.norvania.dpaysdk.api.request.LoginRequest;
import com.norvania.dpaysdk.api.request.MessagesRequest;
import com.norvania.dpaysdk.api.request.PublicKeyRequest;
import com.norvania.dpaysdk.api.request.PurchaseGoodsRequest;
import com.norvania.dpaysdk.api.request.QueryOrderRequest;
import com.norvania.dpaysdk.api.request.QueryRechargeRequest;
import com.norvania.dpaysdk.api.request.RechargeRecordsRequest;
import com.norvania.dpaysdk.api.request.RegisterRequest;
import com.norvania.dpaysdk.api.request.ResetPasswordRequest;
import com.norvania.dpaysdk.api.request.SessionLoginRequest;
import com.norvania.dpaysdk.api.request.UserGoodsRequest;
import com.norvania.dpaysdk.api.request.UserProfileRequest;
import com.norvania.dpaysdk.api.request.VersionRequest;
import com.norvania.dpaysdk.api.response.AccountResponse;
import com.norvania.dpaysdk.api.response.ApiResponse;
import com.norvania.dpaysdk.api.response.AppConfigResponse;
import com.norvania.dpaysdk.api.response.BindMailResponse;
import com.norvania.dpaysdk.api.response.ChangePasswordResponse;
import com.norvania.dpaysdk.api.response.ConsumptionHistoryResponse;
import com.norvania.dpaysdk.api.response.ConsumptionListResponse;
import com.norvania.dpaysdk.api.response.CreateOrderResponse;
import com.norvania.dpaysdk.api.response.CreatePayOrderResponse;
import com.norvania.dpaysdk.api.response.CreateRechargeResponse;
import com.norvania.dpaysdk.api.response.FeedbackResponse;
import com.norvania.dpaysdk.api.response.GoodsCategoryListResponse;
import com.norvania.dpaysdk.api.response.GoodsPriceResponse;
import com.norvania.dpaysdk.api.response.KeyExchangeResponse;
import com.norvania.dpaysdk.api.response.LoginResponse;
import com.norvania.dpaysdk.api.response.MessagesResponse;
import com.norvania.dpaysdk.api.response.NetResponse;
import com.norvania.dpaysdk.api.response.PublicKeyResponse;
import com.norvania.dpaysdk.api.response.PurchaseGoodsResponse;
import com.norvania.dpaysdk.api.response.QueryOrderResponse;
import com.norvania.dpaysdk.api.response.QueryRechargeResponse;
import com.norvania.dpaysdk.api.response.RechargeRecordsResponse;
import com.norvania.dpaysdk.api.response.RegisterResponse;
import com.norvania.dpaysdk.api.response.ResetPasswordResponse;
import com.norvania.dpaysdk.api.response.UserGoodsResponse;
import com.norvania.dpaysdk.api.response.UserProfileResponse;
import com.norvania.dpaysdk.api.response.VersionResponse;
import com.norvania.dpaysdk.entity.DPayGoods;
import com.norvania.dpaysdk.utils.ToastUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ServerApi {

	/**
	 * Set only while handleTokenExpiry runs refreshKeys. volatile lets threads already waiting in
	 * the retry loop see it cleared without holding a lock.
	 */
	private static volatile boolean tokenRefreshing = false;

	/**
	 * Every method below returns null only when the URL constructor throws. Any other result is a
	 * response object, even when the server reported an error code.
	 */
	public static LoginResponse login(String userName, String password) {
		LoginResponse response = null;
		try {
			LoginRequest request = new LoginRequest(userName, password);
			// NetworkClient.sendRequest blocks, so this whole method runs on the caller's thread
			// for the full round trip.
			response = new LoginResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			// Returns null unless the token was expired and a resend took place, which keeps the
			// first response in the common case.
			NetResponse netResponse = handleTokenExpiry(request, response);
			// A resent reply replaces the first response entirely; the caller never sees both.
			if (netResponse != null) {
				 response = new LoginResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			// The stack trace is printed and response stays null, so the caller gets null rather
			// than an exception.
			e.printStackTrace();
		}
		// Returns the last response built: the retry's if one happened, otherwise the first reply.
		return response;
	}

	/**
	 * Same flow as login; only the request type differs, and both results come back as
	 * LoginResponse.
	 */
	public static LoginResponse loginSession(String userName, String password) {
		LoginResponse response = null;
		try {
			SessionLoginRequest request = new SessionLoginRequest(userName, password);
			response = new LoginResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new LoginResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Fetches a profile for the given userId, with the shared retry on an expired token.
	 */
	public static UserProfileResponse getUserProfile(int userId) {
		UserProfileResponse response = null;
		try {
			UserProfileRequest request = new UserProfileRequest(userId);
			response = new UserProfileResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new UserProfileResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * A password change that gets an expired-token reply is resent with the same old and new
	 * password values.
	 */
	public static ChangePasswordResponse changePassword(String uName, String oldPassword, String newPassword) {
		ChangePasswordResponse response = null;
		try {
			ChangePasswordRequest request = new ChangePasswordRequest(uName, oldPassword, newPassword);
			response = new ChangePasswordResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new ChangePasswordResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Resets the password for the given user name and email through the shared send-and-retry
	 * flow.
	 */
	public static ResetPasswordResponse resetPassword(String userName, String email) {
		ResetPasswordResponse response = null;
		try {
			ResetPasswordRequest request = new ResetPasswordRequest(userName, email);
			response = new ResetPasswordResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new ResetPasswordResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Takes no arguments; the request carries its own state.
	 */
	public static AccountResponse getAccount() {
		AccountResponse response = null;
		try {
			AccountRequest request = new AccountRequest();
			response = new AccountResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new AccountResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Registration goes through the same expired-token handling as calls made after login.
	 */
	public static RegisterResponse register(String userName, String password, String email) {
		RegisterResponse response = null;
		try {
			RegisterRequest request = new RegisterRequest(userName, password, email);
			response = new RegisterResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new RegisterResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Binds an email using the same user name, password and email triple as register.
	 */
	public static BindMailResponse bindMail(String userName, String password, String email) {
		BindMailResponse response = null;
		try {
			BindMailRequest request = new BindMailRequest(userName, password, email);
			response = new BindMailResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new BindMailResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Reached through ApiFacade.getAppConfig; nothing here caches the config.
	 */
	public static AppConfigResponse getAppConfig() {
		AppConfigResponse response = null;
		try {
			AppConfigRequest request = new AppConfigRequest();
			response = new AppConfigResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new AppConfigResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Takes two recharge id strings and passes both to the request as given.
	 */
	public static QueryRechargeResponse queryRecharge(String rechargeId, String uRechargeId) {
		QueryRechargeResponse response = null;
		try {
			QueryRechargeRequest request = new QueryRechargeRequest(rechargeId, uRechargeId);
			response = new QueryRechargeResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new QueryRechargeResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * rechargeMode and amount are ints here, unlike the float amount in createPayOrder.
	 */
	public static CreateRechargeResponse createRecharge(int rechargeMode, int amount) {
		CreateRechargeResponse response = null;
		try {
			CreateRechargeRequest request = new CreateRechargeRequest(rechargeMode, amount);
			response = new CreateRechargeResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new CreateRechargeResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Fetches recharge history for one page; page numbering is whatever the request class expects.
	 */
	public static RechargeRecordsResponse getRechargeRecords(int page, int itemCountPerPage) {
		RechargeRecordsResponse response = null;
		try {
			RechargeRecordsRequest request = new RechargeRecordsRequest(page, itemCountPerPage);
			response = new RechargeRecordsResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new RechargeRecordsResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Lists goods categories for one page through the shared send-and-retry flow.
	 */
	public static GoodsCategoryListResponse getGoodsCategoryList(int page, int itemCountPerPage) {
		GoodsCategoryListResponse response = null;
		try {
			GoodsCategoryListRequest request = new GoodsCategoryListRequest(page, itemCountPerPage);
			response = new GoodsCategoryListResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new GoodsCategoryListResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * The four filter and paging arguments pass to the request in the same order.
	 */
	public static ConsumptionListResponse getConsumptionList(String consumptionType, int categoryId, int page,
			int itemCountPerPage) {
		ConsumptionListResponse response = null;
		try {
			ConsumptionListRequest request = new ConsumptionListRequest(consumptionType, categoryId, page,
					itemCountPerPage);
			response = new ConsumptionListResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new ConsumptionListResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Looks up one goods entry for one user; both are numeric ids.
	 */
	public static UserGoodsResponse getUserGoods(int userId, int goodsId) {
		UserGoodsResponse response = null;
		try {
			UserGoodsRequest request = new UserGoodsRequest(userId, goodsId);
			response = new UserGoodsResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new UserGoodsResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Builds an order from one goods id and a count, with no check on num here.
	 */
	public static CreateOrderResponse createOrder(int goodsId, int num) {
		CreateOrderResponse response = null;
		try {
			CreateOrderRequest request = new CreateOrderRequest(goodsId, num);
			response = new CreateOrderResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new CreateOrderResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * The response needs the request's session key as well as the raw reply, so the request object
	 * must exist before the response is built.
	 */
	public static PurchaseGoodsResponse purchaseGoods(ArrayList<DPayGoods> goods, String extra) {
		PurchaseGoodsResponse response = null;
		try {
			PurchaseGoodsRequest request = new PurchaseGoodsRequest(goods, extra);
			// getSessionKey is read from the same request object that was just sent.
			response = new PurchaseGoodsResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request),
					request.getSessionKey());
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				// handleTokenExpiry resends this same request object, so the retried reply is
				// paired with the session key of the request that produced it.
				response = new PurchaseGoodsResponse(netResponse,request.getSessionKey());
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Like purchaseGoods, but the response takes both the session key and the session IV from the
	 * request.
	 */
	public static CreatePayOrderResponse createPayOrder(ArrayList<DPayGoods> goods, float amount, String extra) {
		CreatePayOrderResponse response = null;
		try {
			CreatePayOrderRequest request = new CreatePayOrderRequest(goods,amount,extra);
			// Key and IV are read after sending, from the request instance that was sent.
			response = new CreatePayOrderResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request),
					request.getSessionKey(), request.getSessionIv());
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				// The retry reuses the same request, so the same key and IV are given to the
				// second response.
				response = new CreatePayOrderResponse(netResponse,request.getSessionKey(), request.getSessionIv());
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Sends the whole id list in one request rather than one call per id.
	 */
	public static GoodsPriceResponse queryGoodsPrices(ArrayList<Integer> goodsIdList) {
		GoodsPriceResponse response = null;
		try {
			GoodsPriceRequest request = new GoodsPriceRequest(goodsIdList);
			response = new GoodsPriceResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new GoodsPriceResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Looks up one order by its string id.
	 */
	public static QueryOrderResponse queryOrder(String orderId) {
		QueryOrderResponse response = null;
		try {
			QueryOrderRequest request = new QueryOrderRequest(orderId);
			response = new QueryOrderResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new QueryOrderResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Same argument shape as getConsumptionList but a different request and response pair.
	 */
	public static ConsumptionHistoryResponse getConsumptionHistory(String consumptionType,
			int categoryId, int page, int itemCountPerPage) {
		ConsumptionHistoryResponse response = null;
		try {
			ConsumptionHistoryRequest request = new ConsumptionHistoryRequest(consumptionType, categoryId, page, itemCountPerPage);
			response = new ConsumptionHistoryResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new ConsumptionHistoryResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Lists messages for one page; only page and page size come from the caller.
	 */
	public static MessagesResponse getMessages(int page, int itemCountPerPage) {
		MessagesResponse response = null;
		try {
			// The first argument is always 1 here, whatever the caller passes.
			MessagesRequest request = new MessagesRequest(1, page, itemCountPerPage);
			response = new MessagesResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new MessagesResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Sends the user id, feedback text and contact string as one request.
	 */
	public static FeedbackResponse submitFeedback(int userId, String content, String contact) {
		FeedbackResponse response = null;
		try {
			FeedbackRequest request = new FeedbackRequest(userId, content, contact);
			response = new FeedbackResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new FeedbackResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Takes no arguments; the request carries its own fields.
	 */
	public static VersionResponse getVersionInfo(){
		VersionResponse response = null;
		try {
			VersionRequest request = new VersionRequest();
			response = new VersionResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new VersionResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}


	/**
	 * Fetches the public key through the same flow; a key change during refresh is handled
	 * separately in refreshKeys.
	 */
	public static PublicKeyResponse getPublicKey(){
		PublicKeyResponse response = null;
		try {
			PublicKeyRequest request = new PublicKeyRequest();
			response = new PublicKeyResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
			NetResponse netResponse = handleTokenExpiry(request, response);
			if (netResponse != null) {
				response = new PublicKeyResponse(netResponse);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Resends the request at most once on the refresh path and at most three times on the waiting
	 * path. It returns the last reply, or null when the first reply was not an expired token or
	 * the resend threw. Example of the waiting path: if the flag is still set at all three checks
	 * and every reply is still an expired token, the caller waits 3 × 800 ms = 2400 ms plus three
	 * round trips, then gets the third reply.
	 */
	protected static NetResponse handleTokenExpiry(ApiRequest request, ApiResponse response) {
		NetResponse netResponse = null;
		// A fresh wrapper reads only the result code, so any response subclass can be checked
		// here.
		if (response.getResultCode() == ResultCode.INVALIDATE_TOKEN) {
			try {
				// Another thread is refreshing keys, so this one waits and resends instead of
				// starting a second key exchange.
				if (tokenRefreshing) {
					// 3次尝试，每次有较长间隔
					for (int i = 0; i < 3; i++) {
						// Sleeps before each resend, giving the refreshing thread time to store a
						// new token.
						Thread.sleep(800);
						// The flag is read before sending. If refresh had already ended, this send
						// used the new token and its reply is final.
						boolean isFetching = tokenRefreshing;
						// The same request object is sent again; nothing is rebuilt.
						netResponse = NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request);
						// Stops when refresh had ended before the send or the token was accepted.
						// Otherwise it tries again, up to three times.
						if (!isFetching || new ApiResponse(netResponse).getResultCode() != ResultCode.INVALIDATE_TOKEN) {
							break;
						}
					}
				} else {
					// Marks the refresh first so concurrent callers take the waiting path.
					tokenRefreshing = true;
					// Blocks until the key exchange succeeds or fails; its return value is not
					// used here.
					refreshKeys();
					// Cleared right after refreshKeys returns, whatever the exchange result.
					tokenRefreshing = false;
					// Resends once with whatever token refreshKeys left in DPayConfig; this reply
					// is returned without checking its code.
					netResponse = NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request);
					// 如果仍请求失败,则不作后续检测
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		// null tells the caller to keep its original response.
		return netResponse;
	}

	/**
	 * Repeats the key exchange until it either succeeds or hits a code other than
	 * INVALIDATE_PUBLIC_KEY. It returns the last KeyExchangeResponse, or null if the URL could not
	 * be built.
	 */
	private static KeyExchangeResponse refreshKeys() {
		KeyExchangeResponse response = null;
		try {
			// There is no attempt limit; the loop continues as long as the server keeps answering
			// INVALIDATE_PUBLIC_KEY.
			for (;;) {
				KeyExchangeRequest request = new KeyExchangeRequest();
				// A new KeyExchangeRequest is built on each pass, so it picks up any public key
				// stored on the previous pass.
				response = new KeyExchangeResponse(NetworkClient.sendRequest(new URL("https://pay.payment.example/phone/index.php"), request));
				ResultCode result = response.getResultCode();

				// Success stores the new token id in the shared config, where later requests read
				// it.
				if (result == ResultCode.SUCCESS) {
					DPayConfig.getInstance().setTokenId(response.getTokenId());
					break;
				} else if (result == ResultCode.INVALIDATE_PUBLIC_KEY) {
					// Stores the public key from this reply and loops, so the next exchange is
					// made with the updated key.
					DPayConfig.getInstance().setPublicKey(response.getPublicKey());
				} else {
					// Any other code shows the result's message to the user and ends the loop
					// without changing the token.
					ToastUtils.show(result.message);
					break;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return response;
	}
}
