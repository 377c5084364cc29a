package galnevex.net.spectratechlib_api.session;

/**
 * To allow read only access from other classes to
 * know whether session has timed out or not
 */

public class SessionState {

    private static boolean IS_SESSSION_ALIVE = false;

    public static boolean IS_SESSSION_ALIVE() {
        return IS_SESSSION_ALIVE;
    }

    public static void SET_IS_SESSSION_ALIVE(boolean IS_SESSSION_ALIVE) {
        SessionState.IS_SESSSION_ALIVE = IS_SESSSION_ALIVE;
    }
}
