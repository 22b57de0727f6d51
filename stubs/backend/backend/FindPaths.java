/*
 * Part of the stand-in backend (see Backend.java): the paths of the app's find area.
 */
package backend;

final class FindPaths {

    private FindPaths() {
    }

    static void register(Backend backend) {
    }
}
