/*
 * Part of the stand-in backend (see Backend.java): the paths of the app's circle area.
 */
package backend;

final class CirclePaths {

    private CirclePaths() {
    }

    static void register(Backend backend) {
    }
}
