// Stand-in for the AMap track SDK (com.amap.api.track), written for this project.
package com.amap.api.track.query.model;

public class QueryTerminalRequest {
    public final long sid;
    public final String terminal;

    /** sid: the track service id; terminal: the terminal's name. */
    public QueryTerminalRequest(long sid, String terminal) {
        this.sid = sid;
        this.terminal = terminal;
    }
}
