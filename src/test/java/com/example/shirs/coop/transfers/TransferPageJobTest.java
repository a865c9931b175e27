package com.example.shirs.coop.transfers;

import android.content.Context;
import android.webkit.WebView;

import com.example.shirs.coop.ActivityPackage.AddBankBenificiaryActivity1;
import com.example.shirs.coop.ActivityPackage.AddSparkBenificiaryActivity1;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.ActivityPackage.LimitsActivity;
import com.example.shirs.coop.ActivityPackage.LoadWebHookActivity;
import com.example.shirs.coop.ActivityPackage.TransactionchargeActivity;
import com.example.shirs.coop.ActivityPackage.TransferSdkActivity;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: the transfer web page. The page doesn't load under Robolectric: the app's side runs (the
 * URL it builds, the URLs it watches) and the test plays the page by navigating to those URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferPageJobTest {

    @Test
    public void transferPageOpensWithTheMembersSessionAndRoutesItsLinks() {
        BankBackend backend = Host.boot();
        Bank.Member m = Steps.member(backend, "APPROVED", 5000);
        // As HomeFragment leaves them: the e-sign state and the KYC state from the server's DocVerification.
        RuntimeEnvironment.getApplication().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE).edit()
                .putString("esign", "Signature verified").putString("kycStatus", "KYC verified").commit();

        int mark = backend.log.size();
        TransferSdkActivity page = Host.launch(TransferSdkActivity.class);
        // The connection here is slow, so the app warns first and logs the network when the member goes on.
        Steps.tap(Steps.dialogWith("Slow network connectivity"), "Ok");
        WebView web = Steps.view(page, R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        String base = "https://transfer-ka.frontend.example/transfer/";
        Host.waitFor("the page", () -> (base + m.memberId + "/Coop@1234/PASSWORD/" + m.token).equals(shadow.getLastLoadedUrl()));
        assertTrue(Steps.answered(backend, mark, "netWorkLogHistory").contains("isTransfer=true"));
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());

        follow(web, base + "#/viewLimits");
        assertTrue(Steps.seen(Steps.next(LimitsActivity.class)).contains("KYC complete"));
        follow(web, base + "#/otherBeneficiary");
        Steps.next(AddBankBenificiaryActivity1.class);
        follow(web, base + "#/viewCharges");
        Steps.next(TransactionchargeActivity.class);
        follow(web, base + "#/confirmLoad");
        assertEquals("FdkSdk", Steps.next(LoadWebHookActivity.class).getIntent().getStringExtra("Fdsdk"));
        follow(web, base + "#/sessionExpired");
        Steps.next(First.class);
        follow(web, base + "#/exit");
        assertTrue(page.isFinishing());
    }

    @Test
    public void aBeneficiaryPageOpensItsScreenOnceWhileItLoads() {
        BankBackend backend = Host.boot();
        Steps.member(backend, "APPROVED", 5000);
        TransferSdkActivity page = Host.launch(TransferSdkActivity.class);
        Steps.tap(Steps.dialogWith("Slow network connectivity"), "Ok");
        WebView web = Steps.view(page, R.id.webview);
        Host.waitFor("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());

        String url = "https://transfer-ka.frontend.example/transfer/#/businessBeneficiary";
        follow(web, url);
        Steps.opens(AddSparkBenificiaryActivity1.class);
        // The WebView then loads the page, and reports it as a resource.
        shadowOf(web).getWebViewClient().onLoadResource(web, url);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The page navigates: the app's WebViewClient sees the URL first (and its loadUrl enters it in the history). */
    private static void follow(WebView web, String url) {
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }
}
