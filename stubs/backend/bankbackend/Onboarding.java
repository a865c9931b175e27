/*
 * Part of the bank-backend stand-in (see BankBackend): the app's start (version, licence) and
 * onboarding endpoints.
 */
package bankbackend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

final class Onboarding {
    /** The licence each device accepted or declined, with its time. */
    static final Map<String, String> eula = new HashMap<>();

    static void register(BankBackend b) {
        Bank bank = b.bank;
        b.endpoint("getVersion", req -> {
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("VersionNo", bank.appVersion);
            o.addProperty("AndroidDescription", "Version " + bank.appVersion + " of the app is available.");
            o.addProperty("IsForceUpdate", bank.forceUpdate);
            o.addProperty("Title", "Update available");
            return o;
        });
        b.endpoint("getEulaHtml", req -> {
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("EULA", "https://eula.example:8443/vk-syndicateNewSdk/rest/eula.html");
            return o;
        });
        b.endpoint("eula.html", req -> new JsonPrimitive("<html><body><h3>End-user licence agreement</h3>"
                + "<p>" + bank.eulaText + "</p></body></html>"));
        b.endpoint("getEulaDetails", req -> {
            eula.put(req.get("DeviceId"), req.get("EulaStatus") + " " + req.get("EulaDateTime"));
            return BankBackend.codeOnly("200");
        });
    }
}
