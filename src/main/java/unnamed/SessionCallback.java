/*
 * Declares a four-method listener; each method receives int values, and onNamed also receives a
 * String.
 */
package unnamed;

public interface SessionCallback {
    void onStart(int sessionInMs);

    void onPairCount(int pageview, int uniquePage);

    void onNamed(int t1, String t2);

    void onStop(int t);
}
