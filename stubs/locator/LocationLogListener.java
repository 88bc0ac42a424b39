// Stand-in for the location SDK's log listener.
package locator;

public interface LocationLogListener {
    void onLog(String info, long timeStamp);
}
