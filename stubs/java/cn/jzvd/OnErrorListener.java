// Stand-in for the JZ video player library (cn.jzvd), as modified for this app: called when the
// source cannot be opened. It decodes nothing.
package cn.jzvd;

public interface OnErrorListener {
    void onError();
}
