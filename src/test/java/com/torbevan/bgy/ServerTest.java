package com.torbevan.bgy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.service.UserDataService;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.TabHostActivity;

import net.quavalor.p2p.fep.message.protocol.GetVfcodeForRegisterRequest;
import net.quavalor.p2p.fep.message.protocol.RegisterRequest;
import net.quavalor.p2p.fep.message.protocol.RequestSupport;

import org.junit.Test;

import stubserver.StubServer;

/** The app's own RequestManagerZK against the running stub server: register, then log in. */
public class ServerTest extends JobSupport {

	private Model_responseResult reply;

	private Model_responseResult send(TabHostActivity activity, RequestSupport request) throws Exception {
		reply = null;
		new RequestManagerZK().startHttpRequest(activity, request, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				reply = response;
			}

			@Override
			public void onFailure(Model_responseResult response) {
				reply = response;
			}

			@Override
			public void failure() {
			}
		});
		waitUntil(() -> reply != null);
		return reply;
	}

	@Test
	public void registerThenLoginReachesTheCaller() throws Exception {
		TabHostActivity activity = start(TabHostActivity.class, null);
		GetVfcodeForRegisterRequest code = new GetVfcodeForRegisterRequest();
		code.setPhonenumber("13911112222");
		String vfcode = send(activity, code).responseMap.get("vfcode");
		assertNotNull(vfcode);

		RegisterRequest register = new RegisterRequest();
		register.setPhonenumber("13911112222");
		register.setLoginname("newuser");
		register.setPassword("abc12345");
		register.setVfcode("000000".equals(vfcode) ? "111111" : "000000");
		assertEquals(1, send(activity, register).statusCode);
		register.setVfcode(vfcode);
		assertEquals(0, send(activity, register).statusCode);
		assertEquals(1, send(activity, register).statusCode);

		boolean[] done = new boolean[1];
		UserDataService.startHttpDoLogin(true, activity, "13911112222", "abc12345", new UserDataService.UserCallBack() {
			@Override
			public void onSuccess() {
				done[0] = true;
			}

			@Override
			public void onFailure() {
			}

			@Override
			public void failure() {
			}
		});
		waitUntil(() -> done[0]);
		String session = ZKBCApplication.getInstance().getP2pUser().getSessionId();
		assertEquals("newuser", StubServer.state().session(session).loginname);
		assertTrue(loggedIn());
	}
}
