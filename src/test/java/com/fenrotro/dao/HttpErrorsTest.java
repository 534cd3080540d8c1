/*
 * Calls BaseDao.httpinvoke against two local failures and checks the ResultDesc it returns instead
 * of throwing. A server that answers with an HTML page gives code 106. A port nobody listens on
 * gives code 500 with the app's network-anomaly text.
 */
package com.fenrotro.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.fenrotro.bean.ResultDesc;
import com.sun.net.httpserver.HttpServer;
import com.teldavio.jyhk88.R;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BaseDao.httpinvoke, which every DAO goes through, when the reply is not the backend's JSON or nobody answers. */
@RunWith(RobolectricTestRunner.class)
public class HttpErrorsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Request payload in the single-quoted form the DAOs send; neither failure depends on its
	 * content.
	 */
	private static final String UDATA = "{'uid':'1','uname_id':'JY1','kno':101,'kcfg':1,'uweb_name':'jiyun'}";

	@Test
	public void aReplyThatIsNotJsonGivesCode106() throws Exception {
		// Bound to loopback on port 0, so the system picks a free port, which is read back through
		// getAddress().
		HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		proxy.createContext("/", exchange -> {
			byte[] page = "<html><body>Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
			// Status 502 with an HTML body: the reply is not JSON, which is the case that yields
			// 106.
			exchange.sendResponseHeaders(502, page.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(page);
			}
		});
		proxy.start();
		try {
			ResultDesc r = new BaseDao(context).httpinvoke(
					"http://127.0.0.1:" + proxy.getAddress().getPort() + "/phoneGTrackBills.action", UDATA);
			assertFalse(r.isSuccess());
			assertEquals("106", r.getCode());
			assertEquals("响应数据格式转换错误", r.getDesc());
		} finally {
			proxy.stop(0);
		}
	}

	@Test
	public void noServerListeningGivesCode500AndTheNetworkMessage() throws Exception {
		int port;
		// Takes a free port and closes the socket at the end of the block, so the request finds
		// nothing listening there.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		ResultDesc r = new BaseDao(context).httpinvoke("http://127.0.0.1:" + port + "/phoneGTrackBills.action", UDATA);

		assertFalse(r.isSuccess());
		assertEquals("500", r.getCode());
		assertEquals(context.getString(R.string.networkAnomaly), r.getDesc());
	}
}
