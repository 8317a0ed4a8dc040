// A stand-in for ICEsoft's ICEbrowser (ice.storm), which no registry serves: its script engine. The JDK has no ECMAScript engine, so a script is reported to the callback as not run.
package ice.storm;

public class Scripter {

    private final StormBase base;
    private final String language;

    Scripter(StormBase base, String language) {
        this.base = base;
        this.language = language;
    }

    public void evalCodeLocation(Viewport vp, String code) {
        ScripterCallback callback = this.base.getScripterCallback();
        if (callback != null && !code.startsWith("javascript:")) {
            callback.reportScriptError(vp, false, "no " + this.language + " engine", code, 0, "", 0);
        }
    }
}
