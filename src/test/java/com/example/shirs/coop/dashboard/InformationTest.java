/*
 * Checks two screens against the backend: the information screen's certificate list, where a
 * tapped row mails a certificate, and the promo terms screen, which lists a code's rules or
 * reports an unknown code. The first test reaches its screen through Dash's member, sign-in, home
 * and settings row. The second signs in the seeded member with Host.signIn and launches the terms
 * screen with the extras the bill confirmation passes.
 */
package com.example.shirs.coop.dashboard;

import android.content.Intent;
import android.widget.ListView;

import com.example.shirs.coop.ActivityPackage.InformationActivity;
import com.example.shirs.coop.ActivityPackage.PromoTermsAndConditions;
import com.example.shirs.coop.Host;
import com.example.shirs.coop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import bankbackend.Bank;
import bankbackend.BankBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    @Test
    public void additionalCertificatesGoByMail() {
        BankBackend backend = Host.boot();
        Bank.Member m = Dash.member(backend, "APPROVED", "654321");
        Dash.signIn(backend, m);
        InformationActivity info = (InformationActivity) Dash.settings(Dash.home(m), R.id.settings_information);
        ListView list = info.findViewById(R.id.list);
        Host.waitFor("the certificates", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Of the three rows, row 1 mails the membership certificate, which the log records with
        // the member's ID.
        shadowOf(list).performItemClick(1);
        Dash.ok(Dash.dialogWith("Information emailed"));
        assertTrue(backend.log.stream().anyMatch(l -> l.startsWith("Mail to " + m.email + ": Membership certificate: member " + m.memberId)));
    }

    @Test
    public void promoTermsSpellOutTheCodesRules() {
        BankBackend backend = Host.boot();
        Host.signIn(backend);
        // As the bill confirmation opens it for the promo code tapped.
        PromoTermsAndConditions terms = Host.launch(PromoTermsAndConditions.class, new Intent(RuntimeEnvironment.getApplication(), PromoTermsAndConditions.class)
                .putExtra("promoId", "102").putExtra("promoName", "RECHARGE10"));
        ListView list = terms.findViewById(R.id.list);
        Host.waitFor("the terms", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Measuring and laying out the list makes it build its rows, so their texts can be read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        List<String> texts = Host.texts(list);
        assertTrue(texts.toString(), texts.contains("*  10% off the payment, up to Rs. 30"));
        assertTrue(texts.contains("*  Valid on payments of Rs. 100 or more"));
        assertTrue(texts.contains("*  Can be used 3 times per member"));
        // Proceed closes the terms screen.
        terms.findViewById(R.id.proceed).performClick();
        assertTrue(terms.isFinishing());

        // An unknown promo ID gives a "No data found" dialog and leaves the list empty.
        PromoTermsAndConditions unknown = Host.launch(PromoTermsAndConditions.class, new Intent(RuntimeEnvironment.getApplication(), PromoTermsAndConditions.class)
                .putExtra("promoId", "999").putExtra("promoName", "NOPE"));
        Dash.dialogWith("No data found");
        assertEquals(0, ((ListView) unknown.findViewById(R.id.list)).getCount());
    }
}
