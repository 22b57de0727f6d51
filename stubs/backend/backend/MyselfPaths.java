/*
 * Part of the stand-in backend (see Backend.java): the paths of the app's myself area.
 */
package backend;

final class MyselfPaths {

    private MyselfPaths() {
    }

    static void register(Backend backend) {
    }
}
