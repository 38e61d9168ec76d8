package app.accounts.util;

import static org.junit.Assert.assertEquals;

import com.qihoo360.accounts.ui.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A new password is checked before it is sent: each rule it breaks has its own message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordCheckerTest {

    @Test
    public void eachBrokenRuleGivesItsMessage() {
        assertEquals(R.string.qihoo_accounts_valid_password_error_null, PasswordChecker.findError(""));
        assertEquals(R.string.qihoo_accounts_valid_password_error_blank, PasswordChecker.findError("      "));
        assertEquals(R.string.qihoo_accounts_valid_password_error_blankspace, PasswordChecker.findError("abc 12345"));
        assertEquals(R.string.qihoo_accounts_valid_password_error_chinese, PasswordChecker.findError("abc12345\u5bc6"));
        assertEquals(R.string.qihoo_accounts_valid_password_error_length_short, PasswordChecker.findError("a1b2c"));
        assertEquals(R.string.qihoo_accounts_valid_password_error_length_long, PasswordChecker.findError("a1b2c3d4e5f6g7h8i9j0k"));
        assertEquals(R.string.qihoo_accounts_valid_password_error_samechars, PasswordChecker.findError("aaaaaaaa"));
        assertEquals(R.string.qihoo_accounts_valid_password_error_continuous, PasswordChecker.findError("123456"));
        assertEquals(R.string.qihoo_accounts_valid_password_error_continuous, PasswordChecker.findError("fedcba"));
    }

    @Test
    public void aPasswordKeepingEveryRulePasses() {
        assertEquals(0, PasswordChecker.findError("a1b2c3"));
        assertEquals(0, PasswordChecker.findError("a1b2c3d4e5f6g7h8i9j0"));
        assertEquals(0, PasswordChecker.findError("1234567a"));
    }
}
