/*
 * Checks that a member whose recorded contract differs from the backend's current one is sent to
 * ContractSignActivity after the password login. Its WebView must load the signing page with the
 * contract, member ID, mobile, escaped password, token and state in the query. When the page moves
 * to its status URL, the signature is recorded and home opens.
 */
package com.example.shirs.coop.onboarding;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.ContractSignActivity;
import com.example.shirs.coop.ActivityPackage.LoginActivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: a member with a contract to sign signs it on its page after the login. */
@RunWith(RobolectricTestRunner.class)
public class ContractTest {

    @Test
    public void theNewContractIsSignedOnItsPage() {
        BankBackend backend = Ui.boot();
        Bank.Member m = Ui.member(backend, "9500000001");
        String current = m.contractId;
        // An older contract ID on the member is what routes the login to the signing page, and
        // signing is expected to put current back.
        m.contractId = "CT-2019-01";
        LoginActivity login = LoginTest.open();
        LoginTest.login(login, 0, m.mobile, m.password);
        Host.waitFor("the contract", () -> Ui.prefs().getBoolean("isloggedin", false));
        Activity sign = Host.follow();
        assertTrue(sign instanceof ContractSignActivity);
        WebView page = sign.findViewById(R.id.message);
        String url = shadowOf(page).getLastLoadedUrl();
        // The password goes through Uri.encode because it may hold characters such as @ that need
        // escaping in a query.
        assertEquals("https://signup.frontend.example/Docufile?contractid=" + current + "&id=" + m.memberId + "&mobile=" + m.mobile
                + "&message=success&text=" + Uri.encode(m.password) + "&token=" + m.token + "&mState=Karnataka", url);

        // The page signs and moves on to its status URL.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url + "&status=200");
        // Handing the WebViewClient the URL with status=200 added is what makes the app record the
        // signature on the backend, so the test polls until the member's contract is current
        // again.
        Host.waitFor("the signature recorded", () -> current.equals(m.contractId));
        // Waits until an activity has been started before LoginTest.next reads and removes it.
        Host.waitFor("home", () -> shadowOf(sign).peekNextStartedActivity() != null);
        assertEquals(BottomNavigationActivty.class.getName(), LoginTest.next());
    }
}
