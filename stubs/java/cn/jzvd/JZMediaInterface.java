// Stand-in for the JZ video player library (cn.jzvd), as modified for this app: the media engine
// of a player. It decodes nothing; added subtitles are only recorded.
package cn.jzvd;

import java.util.ArrayList;
import java.util.List;

public class JZMediaInterface {

    /** The subtitle URLs added so far, in order (readable by tests). */
    public final List<String> subtitleUrls = new ArrayList<>();

    public void addSubtitle(String url) {
        subtitleUrls.add(url);
    }
}
