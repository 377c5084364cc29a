/*
 * Tests two SDK helpers: the AES helper in Cryptography, checked for a round trip and a repeatable
 * result, and the digit conversion in LocalizationUtils while the SDK's language is Arabic.
 */
package galnevex.net.spectratechlib_api.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The AES helper and Arabic digits. */
@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

    @Test public void aesDecryptsWhatItEncryptedWithTheStaticKey() throws Exception {
        String placeholder = ReflectionHelpers.getStaticField(Cryptography.class, "pass");
        // the code ships a placeholder in place of its key; a test key of AES-256 length stands in
        ReflectionHelpers.setStaticField(Cryptography.class, "pass", "0123456789abcdef0123456789abcdef");
        try {
            String secret = Cryptography.encryptMsg("4406470000001234");
            // Encrypting the same text twice must give the same result.
            assertEquals(secret, Cryptography.encryptMsg("4406470000001234"));
            assertEquals("4406470000001234", Cryptography.decryptMsg(secret));
        } finally {
            ReflectionHelpers.setStaticField(Cryptography.class, "pass", placeholder);
        }
    }

    @Test public void arabicIndicDigitsBecomeAsciiWhenTheSdkIsInArabic() {
        Application app = RuntimeEnvironment.getApplication();
        // Written with commit, which saves at once, so LocalizationUtils reads Arabic as the SDK's
        // language.
        app.getSharedPreferences(SharedPreference.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
                .edit().putString("Language", LocalizationUtils.ARABIC).commit();
        // Arabic-Indic digits (U+0661, U+0662, U+0665) and extended Arabic-Indic digits (U+06F3)
        // both become ASCII, while the dot and the v stay as they are.
        assertEquals("1.25 v3", new LocalizationUtils(app).convertArabicTextToEnglish("\u0661.\u0662\u0665 v\u06F3"));
    }
}
