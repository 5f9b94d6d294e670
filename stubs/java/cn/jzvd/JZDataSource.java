// Stand-in for the JZ video player library (cn.jzvd): the source a player is set up with. It
// decodes nothing.
package cn.jzvd;

import java.util.HashMap;

public class JZDataSource {

    public String url;
    public String title;
    /** Sent as request headers when the source is opened. */
    public HashMap<String, String> headerMap = new HashMap<>();

    public JZDataSource(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
