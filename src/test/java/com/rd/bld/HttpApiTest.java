/*
 * Checks HttpApi.generalRequest end to end: request turns key and value pairs into two parallel
 * lists, sends them, and waits until the listener has recorded the reply and the thread it ran on.
 * The one-element arrays exist so the anonymous listener can write its results into fields the
 * test then reads. thread[0] must be set back to null before each new request, or the wait would
 * end at once with the earlier reply. The tests cover a good login, an unknown token (res_code 4),
 * a token refresh, an unreachable host, and setWebUrl's encoding.
 */
package com.rd.bld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** HttpApi's round trip through the platform server's replacement, and its answer when no server answers. */
public class HttpApiTest extends JobTest {

	private final String[] reply = new String[1];
	private final Thread[] thread = new Thread[1];

	private void request(String url, String... pairs) {
		ArrayList<String> param = new ArrayList<String>(), value = new ArrayList<String>();
		// Pairs are read two at a time; an odd number of arguments throws when the missing value
		// is read.
		for (int i = 0; i < pairs.length; i += 2) {
			param.add(pairs[i]);
			value.add(pairs[i + 1]);
		}
		HttpApi.generalRequest(url, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				thread[0] = Thread.currentThread();
				reply[0] = result;
			}
		}, param, value, true, false);
		waitFor(() -> thread[0] != null);
	}

	@Test
	public void postReachesTheServerAndTheReplyComesOnTheMainThread() throws Exception {
		request(BaseParam.URL_LAND, "username", "demo", "password", "demo1234");
		// The listener runs on the main looper's thread, not on the thread that did the network
		// work.
		assertSame(Looper.getMainLooper().getThread(), thread[0]);
		JSONObject ok = new JSONObject(reply[0]);
		assertEquals(1, ok.getInt("res_code"));
		assertFalse(ok.getString("oauth_token").isEmpty());

		thread[0] = null;
		request(BaseParam.URL_BASIC, "oauth_token", "unknown", "uid", ok.getString("uid"));
		assertEquals(4, new JSONObject(reply[0]).getInt("res_code"));

		thread[0] = null;
		request(BaseParam.URL_REPLACE, "refresh_token", ok.getString("refresh_token"));
		JSONObject refreshed = new JSONObject(reply[0]);
		// The refresh reply has no res_code field, only the new token.
		assertFalse(refreshed.has("res_code"));
		assertNotNull(refreshed.getString("oauth_token"));
	}

	@Test
	public void noServerGivesAReplyTheCallersRejectAsJson() {
		// Even with no server the listener is still called on the main thread, but its reply is
		// not JSON.
		request("http://127.0.0.1:9/none.html", "a", "b");
		assertSame(Looper.getMainLooper().getThread(), thread[0]);
		try {
			new JSONObject(reply[0]);
			fail("parsed: " + reply[0]);
		} catch (JSONException expected) {
		}
		// setWebUrl appends the pairs as a query: the value "中 1" is percent-encoded as UTF-8 with
		// the space as "+", and a null value becomes empty.
		assertEquals("http://127.0.0.1:18765/web/terms.html?a=%E4%B8%AD+1&b=",
				HttpApi.setWebUrl(BaseParam.WEB_TERMS_SERVICE, new ArrayList<String>(Arrays.asList("a", "b")),
						new ArrayList<String>(Arrays.asList("中 1", null))));
	}
}
