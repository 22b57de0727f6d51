/*
 * Part of the stand-in backend (see Backend.java): the paths of the app's login area.
 */
package backend;

final class LoginPaths {

    private LoginPaths() {
    }

    static void register(Backend backend) {
    }
}
