/*
 * Part of the stand-in backend (see Backend.java): the paths of the app's mall area.
 */
package backend;

final class MallPaths {

    private MallPaths() {
    }

    static void register(Backend backend) {
    }
}
