package galnevex.net.spectratechlib_api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import com.talnevex.wosul.AndroidHost;
import galnevex.net.spectratechlib_api.controller.DataBaseAdapter;
import galnevex.net.spectratechlib_api.dtos.User;
import galnevex.net.spectratechlib_api.dtos.WebServiceError;
import galnevex.net.spectratechlib_api.permissions.Permissions;
import galnevex.net.spectratechlib_api.services.WebServiceResponse;
import galnevex.net.spectratechlib_api.session.SessionManager;
import galnevex.net.spectratechlib_api.utils.AppLogger;
import java.util.concurrent.atomic.AtomicReference;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a device does for the payment SDK that Robolectric leaves to the test: a new process for a
 * new application; the user grants the permissions that WebServiceApi.login checks, and Android
 * opens the permission screen that it starts.
 */
public final class SdkHost {
    private SdkHost() {}

    /**
     * Robolectric gives each test a new application but keeps the classes loaded: the SDK's
     * singletons, which hold the application they were first given, are dropped as a new process
     * would have them, and the SDK is initialized again.
     */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(WebServiceApi.class, "webServiceApi", null);
        ReflectionHelpers.setStaticField(WebServiceClass.class, "webServiceClass", null);
        ReflectionHelpers.setStaticField(DataBaseAdapter.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ApiAppMain.class, "apiAppMain", null);
        ReflectionHelpers.setStaticField(SessionManager.class, "sessionManager", null);
        ReflectionHelpers.setStaticField(AppLogger.class, "appLogger", null);
        GalnevexSDK.initialize(RuntimeEnvironment.getApplication());
    }

    public static void grantLoginPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the permission screen that login started; it hands the result to login's listener. */
    public static void openPermissionScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Permissions.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(Permissions.class, intent).setup();
    }

    /** Signs the merchant in through WebServiceApi.login: null on success, else the error. */
    public static WebServiceError signIn(String userId, String password) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        grantLoginPermissions();
        AtomicReference<Object> answer = new AtomicReference<>();
        WebServiceApi.getInstance(app).login(userId, password, new WebServiceResponse<User>() {
            @Override public void onExecuting() {}

            @Override public void onResponse(User user) {
                answer.set(user);
            }

            @Override public void onError(WebServiceError error) {
                answer.set(error);
            }
        });
        openPermissionScreen();
        AndroidHost.waitFor("the sign-in answer", () -> answer.get() != null);
        return answer.get() instanceof WebServiceError ? (WebServiceError) answer.get() : null;
    }
}
