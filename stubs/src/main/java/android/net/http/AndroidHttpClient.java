// Stands in for the platform's legacy android.net.http.AndroidHttpClient (absent from android-all): its two gzip helpers.
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;

public final class AndroidHttpClient
{
	private AndroidHttpClient()
	{
	}

	// Asks the server for a gzipped reply
	public static void modifyRequestToAcceptGzipResponse(HttpRequest request)
	{
		request.addHeader("Accept-Encoding", "gzip");
	}

	// The entity's content, ungzipped when its Content-Encoding is gzip
	public static InputStream getUngzippedContent(HttpEntity entity) throws IOException
	{
		InputStream responseStream = entity.getContent();
		if (responseStream == null)
			return responseStream;
		Header header = entity.getContentEncoding();
		if (header == null)
			return responseStream;
		String contentEncoding = header.getValue();
		if (contentEncoding == null)
			return responseStream;
		if (contentEncoding.contains("gzip"))
			responseStream = new GZIPInputStream(responseStream);
		return responseStream;
	}
}
