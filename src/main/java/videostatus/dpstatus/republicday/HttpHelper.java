/*
 * Fetches the body of a URL with an HTTP GET and returns it as a string. A blank body is fetched
 * again, up to two more times. A failure while connecting returns an empty string. A failure after
 * connecting, including an error status when the input stream is opened, returns "-1".
 */
package videostatus.dpstatus.republicday;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

    /**
     * Recurses with retry minus one while the body stays blank, so fetchContent's value of 2
     * allows at most three requests in all. Each attempt opens its own connection and closes it in
     * the finally block.
     */
    private static String readContent(String url, int retry) {
        String result = "";
        HttpURLConnection conn = null;
        BufferedReader rd = null;
        try {
            try {
                URL u = new URL(url);
                conn = (HttpURLConnection) u.openConnection();

                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setDoOutput(false);
                conn.connect();
            } catch (IOException e) {
                // The finally block still runs on this early return, so a connection that was
                // opened but failed to connect is disconnected.
                return result;
            }
            rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            StringBuffer sb = new StringBuffer();
            char[] buffer = new char[1000];

            int read = 0;
            while ((read = rd.read(buffer)) > 0) {
                String text = new String(buffer, 0, read);
                sb.append(text);
            }
            rd.close();

            result = sb.toString();
            // An empty response is fetched again while retries remain
            if (retry > 0) {
                if (result == null || result.trim().equals("")) {
                    result = readContent(url, retry - 1);
                }
            }
            return result;
        } catch (Exception e) {
            // "-1" tells a read failure apart from the empty string that a failed connect or a
            // blank body gives.
            return "-1";
        } finally {
            // Also on the error path, the reader and the connection are let go.
            try {
                if (rd != null) rd.close();
            } catch (IOException e) {
            }
            if (conn != null) conn.disconnect();
        }
    }

    public static String fetchContent(String containURL) {
        return readContent(containURL, 2);
    }

}
