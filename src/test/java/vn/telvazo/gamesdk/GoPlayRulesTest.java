/*
 * Exercises the login SDK's pieces through their public entry points inside Robolectric
 * activities: SimplePasswordValidator, a Form built from per-field Validate rule lists, and the
 * script bridge that signs JSON payloads as JWTs. The bridge test installs FakeAndroidKeyStore
 * before GoPlaySDK.init and checks each token with verify() against the secret it was made from.
 * Error texts are compared with the app's string resources, not with literals.
 */
package vn.telvazo.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import vn.telvazo.gamesdk.core.GoPlaySDK;
import vn.telvazo.gamesdk.service.CocosCreatorService;
import vn.telvazo.gamesdk.service.JwtService;
import vn.telvazo.gamesdk.service.KotlinJsHelper;
import vn.telvazo.gamesdk.validator.Form;
import vn.telvazo.gamesdk.validator.Validate;
import vn.telvazo.gamesdk.validator.validator.NotEmptyValidator;
import vn.telvazo.gamesdk.validator.validator.PhoneValidator;
import vn.telvazo.gamesdk.validator.validator.RegExpValidator;
import vn.telvazo.gamesdk.validator.validator.SimplePasswordValidator;

/** The login SDK's validator rules and its script-side bridge, called as their callers do. */
@RunWith(RobolectricTestRunner.class)
public class GoPlayRulesTest {

    /**
     * parseClaimsJws throws when the signature does not match the secret's UTF-8 bytes, so any
     * returned body proves the token was signed with that secret.
     */
    private static Claims verify(String jwt, String secret) {
        return Jwts.parserBuilder().setSigningKey(secret.getBytes(StandardCharsets.UTF_8)).build()
                .parseClaimsJws(jwt).getBody();
    }

    @Test
    public void simplePasswordsAreRejectedWhateverTheirCase() {
        SimplePasswordValidator simple = new SimplePasswordValidator(Robolectric.setupActivity(Activity.class));
        // The weak samples cover runs, repeats, a common word and a keyboard row in mixed case,
        // and each one must be refused.
        for (String weak : new String[] { "Abcdefgh", "HGFEDCBA", "12345678", "Aaaaaaaa", "Password1", "QWERTYui" }) {
            assertFalse(weak, simple.isValid(weak));
        }
        assertTrue(simple.isValid("Secure2024Pw"));
    }

    @Test
    public void formFlagsEveryFailingFieldWithItsFirstFailingRule() {
        Activity a = Robolectric.setupActivity(Activity.class);
        EditText phone = new EditText(a);
        EditText password = new EditText(a);
        EditText fine = new EditText(a);
        // The resource id is the validator's error text, here the string-length message.
        RegExpValidator mixedCase = new RegExpValidator(a, R.string.validator_string_length);
        // The two lookaheads require a lowercase and an uppercase letter, and .{8,} requires at
        // least 8 characters. "alllowercase" fails for lacking an uppercase letter, while
        // "MixedCase1" passes.
        mixedCase.setPattern("^(?=.*[a-z])(?=.*[A-Z]).{8,}$");
        Validate phoneRules = new Validate(phone);
        phoneRules.addValidator(new NotEmptyValidator(a));
        phoneRules.addValidator(new PhoneValidator(a));
        Validate passwordRules = new Validate(password);
        passwordRules.addValidator(new NotEmptyValidator(a));
        passwordRules.addValidator(mixedCase);
        Validate fineRules = new Validate(fine);
        fineRules.addValidator(new NotEmptyValidator(a));
        Form form = new Form();
        form.addValidates(phoneRules);
        form.addValidates(passwordRules);
        form.addValidates(fineRules);

        phone.setText("not a phone");
        // Blanks count as empty, and only the first failing rule's message is shown, so the error
        // is validator_empty rather than the mixed-case text.
        password.setText("   ");
        fine.setText("x");
        assertFalse(form.validate());
        // The phone field passes NotEmpty and fails PhoneValidator, so it shows the phone message.
        assertEquals(a.getString(R.string.validator_phone), phone.getError().toString());
        assertEquals(a.getString(R.string.validator_empty), password.getError().toString());
        // A passing field keeps no error.
        assertNull(fine.getError());

        // A spaced number is accepted, and validating again clears the earlier error.
        phone.setText("0912 345 678");
        password.setText("alllowercase");
        assertFalse(form.validate());
        assertNull(phone.getError());
        assertEquals(a.getString(R.string.validator_string_length), password.getError().toString());
        password.setText("MixedCase1");
        assertTrue(form.validate());
    }

    @Test
    public void scriptBridgeSignsWithTheSdkKeysAndForwardsScript() {
        Activity a = Robolectric.setupActivity(Activity.class);
        FakeAndroidKeyStore.install();
        // JJWT refuses HMAC keys shorter than 256 bits, so both secrets here are at least 32
        // bytes.
        String secret = "a-client-secret-of-32-bytes-or-more-bridge";
        GoPlaySDK.getInstance().init(a, true, "bridge-client", secret);
        CocosCreatorService.init(a);
        Claims claims = verify(CocosCreatorService.sign("{\"score\":7}"), secret);
        // The client id given to init becomes the token's issuer.
        assertEquals("bridge-client", claims.getIssuer());
        // The payload travels unchanged as the string claim "jdt".
        assertEquals("{\"score\":7}", claims.get("jdt", String.class));
        assertEquals(36, CocosCreatorService.getDeviceId().length());

        // Replaces the issuer and secret that later JwtService.sign calls use.
        JwtService.updateKeys("script-client", "another-secret-that-is-long-enough-32");
        assertEquals("script-client", verify(JwtService.sign("{}"), "another-secret-that-is-long-enough-32").getIssuer());

        List<String> ran = new ArrayList<>();
        // The registered consumer receives each triggered script string unchanged.
        KotlinJsHelper.initJsCaller(ran::add);
        KotlinJsHelper.INSTANCE.triggerJs("onLogin()");
        assertEquals(List.of("onLogin()"), ran);
    }
}
