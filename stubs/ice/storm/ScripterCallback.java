// A stand-in for ICEsoft's ICEbrowser (ice.storm), which no registry serves: the callback its scripter asks about alerts, errors and long scripts.
package ice.storm;

public interface ScripterCallback {

    public boolean allowScriptClose(Viewport vp, boolean contentRendering);

    public long getMaxScriptRunningTime();

    public boolean interruptLongRunningScript(Viewport vp, long time);

    public void reportScriptError(Viewport vp, boolean contentRendering, String msg, String code, int line, String source, int tokenIndex);

    public void scriptAlert(Viewport vp, String msg);

    public boolean scriptConfirm(Viewport vp, String msg);

    public void scriptPrint(Viewport vp);

    public String scriptPrompt(Viewport vp, String msg, String defaultVal);
}
