/*
 * Tests the SDK's HTTP helpers against a local HttpServer started fresh for each test. The handler
 * records each request as "method query body" in a shared list. It answers status 1 to the first
 * two requests and status 0 from the third on. GetDao is run twice per URL and reports start, then
 * the body or an error, to its listener. YibaoPayBiz is expected to POST its form until it sees
 * status 0. MiverenHttpClient posts a form to StandInServer, returns "" when the host is
 * unreachable and runs plain GETs.
 */
package com.miveren.sdk.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miveren.sdk.SdkTestRunner;
import com.miveren.sdk.TestSupport;
import com.miveren.sdk.lib.net.domain.ResponseEntry;
import com.miveren.sdk.lib.net.request.GetDao;
import com.miveren.sdk.lib.net.task.HttpTask;
import com.miveren.sdk.paybiz.YibaoPayBiz;
import com.miveren.sdk.utils.BaseUtils;
import com.miveren.sdk.utils.MiverenHttpClient;
import com.miveren.stubs.StandInServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** lib.net (GetDao), YibaoPayBiz polling and MiverenHttpClient against local servers. */
@RunWith(SdkTestRunner.class)
public class NetTest {
	private HttpServer server;
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private String base;

	@Before
	public void startServer() throws Exception {
		// Echoes each request's method, query and body; the third and later requests are told "paid".
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String q = ex.getRequestURI().getRawQuery();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(ex.getRequestMethod() + " " + q + " " + body);
			// The request is added before the size check, so the first and second requests see
			// sizes 1 and 2 and get status 1, and the third sees 3 and gets status 0.
			byte[] out = (requests.size() < 3 ? "{\"status\":\"1\"}" : "{\"status\":\"0\"}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Runs one GetDao twice (a new task each call) and returns what its listener heard. */
	private static List<String> load(String url) throws Exception {
		// Listener callbacks can arrive from worker threads, hence the CopyOnWriteArrayList.
		List<String> calls = new CopyOnWriteArrayList<String>();
		GetDao<HttpEntity> dao = new GetDao<HttpEntity>(url, Collections.<String, Object>singletonMap("name", "张三"), new HttpTask.BaseLoadListener<HttpEntity>() {
			public void onStart() {
				calls.add("start");
			}

			public void onCancle() {
				calls.add("cancel");
			}

			public void onComplete(ResponseEntry<HttpEntity> result) {
				try {
					calls.add(EntityUtils.toString(result.getResult()));
				} catch (Exception e) {
					calls.add(e.toString());
				}
			}

			public void onError() {
				calls.add("error");
			}
		});
		// Each call runs a new task, so two starts and two outcomes make the four entries waited
		// for.
		dao.asyncDoAPI();
		dao.asyncDoAPI();
		TestSupport.waitFor(() -> calls.size() == 4, 10000);
		return calls;
	}

	@Test
	public void getDaoSendsParamsAsQueryAndReportsTheAnswerOrTheError() throws Exception {
		assertEquals("[start, start, {\"status\":\"1\"}, {\"status\":\"1\"}]", load(base + "echo").toString());
		// The Chinese name is UTF-8 percent-encoded into the query. The body is empty, which
		// leaves the trailing space.
		assertEquals("[GET name=%E5%BC%A0%E4%B8%89 , GET name=%E5%BC%A0%E4%B8%89 ]", requests.toString());
		// Nothing listens on port 1, so each task reports onError after onStart.
		assertEquals("[start, start, error, error]", load("http://127.0.0.1:1/").toString());
	}

	@Test
	public void yibaoPollsUntilTheServerSaysPaid() {
		List<Boolean> finished = new CopyOnWriteArrayList<Boolean>();
		new YibaoPayBiz(base + "yibao", Collections.singletonMap("order", "20000001"), finished::add).startPolling();
		TestSupport.waitFor(() -> !finished.isEmpty(), 10000);
		assertEquals("[true]", finished.toString());
		// Polling stops at the first status 0, which is the third request, so exactly three
		// requests were made.
		assertEquals(3, requests.size());
		// The order map goes in the POST body, and the request has no query, which is logged as
		// null.
		assertTrue(requests.stream().allMatch(r -> r.equals("POST null order=20000001")));
	}

	@Test
	public void miverenHttpClientPostsAFormAndTheErrorCodeReadsAsText() throws Exception {
		StandInServer.start();
		String answer = MiverenHttpClient.getServerDataByParams("https://api.sdk.example/index.php/orders/pay/",
				Collections.singletonList(new BasicNameValuePair("channel", "10001")));
		// The StandInServer answer carries an errcode, and BaseUtils.getErrorInfo turns it into
		// user text.
		assertEquals("提交的参数错误。", BaseUtils.getErrorInfo(new JSONObject(answer).getString("errcode")));
		// A connection failure yields an empty string instead of an exception.
		assertEquals("", MiverenHttpClient.getServerDataByParams("http://127.0.0.1:1/", Collections.emptyList()));
		assertEquals("{\"status\":\"1\"}", EntityUtils.toString(new MiverenHttpClient().execute(new HttpGet(base + "get")).getEntity()));
	}
}
