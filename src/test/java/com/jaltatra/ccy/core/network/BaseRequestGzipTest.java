/*
 * Starts a local HTTP server that answers every path with a gzip-compressed JSON body marked
 * Content-Encoding: gzip, then checks that BaseRequest.doRequest hands back that JSON decoded.
 */
package com.jaltatra.ccy.core.network;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The requests ask for gzip: a server that honours it must still be understood. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestGzipTest {

	@Test
	public void gzipReplyIsDecompressed() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through
		// getAddress().getPort() when the URL is built.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
			// A length of 0 sends the body chunked, so its compressed size need not be known in
			// advance; closing the GZIPOutputStream writes the gzip trailer and ends the body.
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = new GZIPOutputStream(ex.getResponseBody())) {
				out.write("{\"biz\":{\"returnCode\":1}}".getBytes("UTF-8"));
			}
		});
		http.start();
		try {
			JSONObject plain = new JSONObject().put("biz", new JSONObject()).put("e", RequestUtil.PLAIN);
			JSONObject reply = BaseRequest.doRequest(plain, "http://127.0.0.1:" + http.getAddress().getPort() + "/", 5000);
			// A returnCode of 1 can only come from the compressed body.
			assertEquals(1, reply.getJSONObject("biz").getInt("returnCode"));
		} finally {
			// Stopping in finally frees the port even when the request or assertion throws; 0
			// means no wait for open exchanges.
			http.stop(0);
		}
	}
}
