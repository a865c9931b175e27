/*
 * Part of the bank-backend stand-in (see BankBackend): the endpoints of transfers, beneficiaries, own bank accounts, adding money and the IFSC look-up.
 * Seed data (transfer methods and charges, KYC limits, business accounts, gateways, the IFSC table) is under "transfers" in seed.json.
 */
package bankbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public final class Transfers {
    /** A saved payee: another bank's account (the member's own when primary) or a society member's account. */
    public static final class Beneficiary {
        public String id, memberId, accNo, ifsc = "", name = "", phone = "", email = "", accountType = "", memberOf = "";
        public boolean primary, withinCoop;
    }

    /** A transfer that waits for its OTP (refNo → what the OTP confirms). */
    private static final class Pending {
        String memberId, kind, to, memberOf, method;
        double amount, charges;
        Beneficiary beneficiary;
        long at = System.currentTimeMillis();
    }

    /** What a member sent, for the KYC limits: kind "" (savings), "CA" (business) or "H2H" (other banks). */
    private static final class Sent {
        String memberId, kind;
        double amount;
        LocalDate day = LocalDate.now();
    }

    /** A payout to another bank, keyed by its debit transaction: when it was made and how long its method takes to settle. */
    private static final class Payout {
        long at = System.currentTimeMillis();
        int settleMinutes;
    }

    /** A load-money order the gateway is to pay. */
    private static final class Order {
        String memberId, gateway, paidBy;
        double amount;
        LocalDate day = LocalDate.now();
    }

    public static final List<Beneficiary> beneficiaries = new ArrayList<>();
    private static final Map<String, Pending> pending = new HashMap<>();
    private static final List<Sent> sent = new ArrayList<>();
    private static final Map<String, Payout> payouts = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final Map<String, String> credited = new HashMap<>();
    /** The devices' network reports (membarId, isTransfer, deviceId, deviceName). */
    static final List<String> networkLog = new ArrayList<>();

    private static Bank bank;
    private static JsonObject seed;

    static void register(BankBackend b) {
        bank = b.bank;
        seed = bank.seed.getAsJsonObject("transfers");

        // Beneficiaries and the member's own bank account.
        b.endpoint("getBeneficiaryV_1_3_5", req -> {
            Bank.Member m = who(req, "membarId");
            if (m == null) return expired();
            String type = req.get("type");
            String kind = "5".equals(type) ? "CA" : "2".equals(type) ? "H2H" : "";
            JsonArray array = list(m, req, "1".equals(type) ? "SavingsAccount" : "5".equals(type) ? "CurrentAccount" : null);
            if (array.size() == 0) return BankBackend.codeOnly("300");
            JsonObject o = BankBackend.codeOnly("200");
            String daily = money(limit(m, kind + "Daily"));
            o.addProperty("PayOutLimitPerDay", daily);
            o.addProperty("codeMessage", "You can transfer up to Rs." + daily + " in a day");
            o.add("array", array);
            return o;
        });
        b.endpoint("getBeneficiary", req -> {
            Bank.Member m = who(req, "membarId");
            if (m == null) return expired();
            JsonArray array = list(m, req, null);
            if (array.size() == 0) return BankBackend.codeOnly("300");
            JsonObject o = BankBackend.codeOnly("200");
            o.add("array", array);
            return o;
        });
        b.endpoint("getMemberDetailsByMobileNo", req -> {
            Bank.Member m = who(req, null);
            if (m == null) return expired();
            String id = req.get("mobileNoAreAccNo");
            boolean business = "CurrentAccount".equals(req.get("accountType"));
            Bank.Member payee = business ? business(id) : bank.byMobile(id);
            if (payee == null || !payee.region.equals(req.get("memberOf"))) return BankBackend.codeOnly("300");
            if (find(m.memberId, id, false, true) != null) return BankBackend.codeOnly("313");
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("name", business ? businessField(id, "name") : payee.name);
            o.addProperty("mobileNo", payee.mobile);
            if (business) o.addProperty("partnerId", id);
            return o;
        });
        b.endpoint("otpCreateForBeneficiaryV1_3", req -> {
            Bank.Member m = who(req, "membarId");
            if (m == null) return expired();
            Beneficiary n = new Beneficiary();
            n.memberId = m.memberId;
            n.accNo = req.get("benificiaryAccNo");
            n.ifsc = req.get("ifscCode");
            n.name = req.get("benificiaryName").replace('_', ' ');
            n.phone = req.get("phoneNo");
            n.email = req.get("email");
            n.memberOf = req.get("memberOf");
            n.primary = Boolean.parseBoolean(req.get("isPrimaryAccunt"));
            n.withinCoop = Boolean.parseBoolean(req.get("isWithInCoop"));
            if (n.accNo == null || n.accNo.isEmpty()) return BankBackend.codeOnly("300");
            if (exists(n)) return BankBackend.codeOnly("313");
            Pending p = new Pending();
            p.memberId = m.memberId;
            p.beneficiary = n;
            return withRef(m, p);
        });
        b.endpoint("createBeneficiaryV1_3", req -> {
            Bank.Member m = who(req, "membarId");
            if (m == null) return expired();
            String check = confirm(m, req.get("refNo"), req.get("otp"), p -> p.beneficiary != null);
            if (check != null) return BankBackend.codeOnly(check);
            Beneficiary n = pending.remove(req.get("refNo")).beneficiary;
            if (exists(n)) return BankBackend.codeOnly("313");
            n.id = bank.nextId("BEN");
            n.accountType = req.get("accountType") == null ? "" : req.get("accountType");
            beneficiaries.add(n);
            return BankBackend.codeOnly("200");
        });
        b.endpoint("updateBeneficiary", req -> {
            Bank.Member m = who(req, "membarId");
            if (m == null) return expired();
            Beneficiary own = find(m.memberId, null, true, false);
            if (own == null) return BankBackend.codeOnly("300");
            String acc = req.get("beneficiaryAccNo"), ifsc = req.get("IFSCCode");
            if (own.accNo.equals(acc) && own.ifsc.equals(ifsc)) return BankBackend.codeOnly("313");
            own.accNo = acc;
            own.ifsc = ifsc;
            return BankBackend.codeOnly("200");
        });
        BankBackend.Handler delete = req -> {
            Bank.Member m = who(req, "membarId");
            if (m == null) return expired();
            Beneficiary n = req.get("id") != null ? byId(m.memberId, req.get("id"))
                    : find(m.memberId, req.get("beneficiaryAccNo"), Boolean.parseBoolean(req.get("isPrimaryAccunt")), Boolean.parseBoolean(req.get("isWithInCoop")));
            if (n == null) return BankBackend.codeOnly("300");
            beneficiaries.remove(n);
            return BankBackend.codeOnly("200");
        };
        b.endpoint("deleteBeneficiary", delete);
        b.endpoint("deleteBeneficiaryV1_3", delete);
        BankBackend.Handler resend = req -> {
            Bank.Member m = who(req, "custId");
            if (m == null) return expired();
            Bank.Otp otp = bank.otps.get(req.get("refNo"));
            Pending p = pending.get(req.get("refNo"));
            if (otp == null || p == null || !p.memberId.equals(m.memberId)) return BankBackend.codeOnly("300");
            p.at = System.currentTimeMillis();
            b.log("SMS to " + otp.mobile + ": " + otp.code);
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("refNo", req.get("refNo"));
            return o;
        };
        b.endpoint("resendOtpForAddingBank", resend);
        b.endpoint("resendOtpForAddBenef", resend);
        b.endpoint("resendOtpForTransaction", resend);

        // Limits, methods and charges.
        b.endpoint("GetKYClimit", req -> {
            Bank.Member m = who(req, "custId");
            if (m == null) return expired();
            JsonObject l = new JsonObject();
            l.addProperty("KYC Status", kycStatus(m));
            for (String k : new String[]{"Daily", "Monthly", "Yearly"})
                for (String kind : new String[]{"", "CA", "H2H"}) l.addProperty(kind + k + "Limit", money(limit(m, kind + k)));
            JsonObject o = BankBackend.codeOnly("200");
            JsonArray a = new JsonArray();
            a.add(l);
            o.add("array", a);
            return o;
        });
        b.endpoint("getActivemethod", req -> {
            if (who(req, null) == null) return expired();
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("SYSTEM_IFSC", seed.get("systemIfsc").getAsString());
            JsonArray a = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("methods")) {
                JsonObject s = e.getAsJsonObject(), t = new JsonObject();
                t.addProperty("method", s.get("method").getAsString());
                t.addProperty("name", s.get("name").getAsString());
                t.addProperty("MinTransactionLimit", money(s.get("min").getAsDouble()));
                t.addProperty("MaxTransactionLimit", money(s.get("max").getAsDouble()));
                t.addProperty("IsEnable", s.get("enabled").getAsBoolean());
                StringBuilder d = new StringBuilder(s.get("about").getAsString()).append(" Charges:");
                for (JsonElement slab : s.getAsJsonArray("charges"))
                    d.append(" Rs.").append(money(slab.getAsJsonArray().get(1).getAsDouble())).append(" up to Rs.").append(money(slab.getAsJsonArray().get(0).getAsDouble())).append(';');
                t.addProperty("Description", d.substring(0, d.length() - 1) + ".");
                a.add(t);
            }
            o.add("trnasfermethod", a);
            return o;
        });
        b.endpoint("getpayoutstatus", req -> {
            if (who(req, "custid") == null) return expired();
            return new JsonPrimitive(String.format(Locale.ROOT, "%.2f", charge(req.get("type"), Double.parseDouble(req.get("amount")))));
        });

        // Transfers within the society.
        b.endpoint("createOtpV1_3_5", req -> {
            Bank.Member m = who(req, "custId");
            if (m == null) return expired();
            Pending p = new Pending();
            p.memberId = m.memberId;
            p.to = req.get("toMembarNumebr");
            p.kind = "5".equals(req.get("TransType")) ? "CA" : "";
            p.memberOf = req.get("memberOf");
            p.amount = Double.parseDouble(req.get("amount"));
            Bank.Member payee = p.kind.isEmpty() ? bank.byMobile(p.to) : business(p.to);
            if (payee == null || payee == m || !payee.region.equals(p.memberOf)) return BankBackend.codeOnly("316");
            String refusal = refuse(m, p.kind, p.amount, 0);
            return refusal != null ? BankBackend.codeOnly(refusal) : withRef(m, p);
        });
        b.endpoint("transferWithinCoopV1_3", req -> {
            Bank.Member m = who(req, "fromMembarId");
            if (m == null) return expired();
            String refNo = req.get("refNo");
            String check = confirm(m, refNo, req.get("otp"), p -> p.kind != null && !p.kind.equals("H2H"));
            if (check != null) return BankBackend.codeOnly(check);
            Pending p = pending.remove(refNo);
            double amount = Double.parseDouble(req.get("transferAmount"));
            if (!p.to.equals(req.get("toMembarNumebr")) || amount != p.amount) return BankBackend.codeOnly("308");
            Bank.Member payee = p.kind.isEmpty() ? bank.byMobile(p.to) : business(p.to);
            String desc = req.get("Descr") == null ? "" : req.get("Descr").replace('_', ' ');
            String refusal = refuse(m, p.kind, amount, 0);
            if (refusal != null) return BankBackend.codeOnly(refusal);
            String payeeName = p.kind.isEmpty() ? payee.name : businessField(p.to, "name");
            Bank.Txn t = bank.debit(m, amount, "Transfer to " + payeeName + " (" + p.to + "): " + desc);
            bank.credit(payee, amount, "Transfer from " + m.name + " (" + m.mobile + ")" + (p.kind.isEmpty() ? "" : " to business account " + p.to) + ": " + desc);
            record(m, p.kind, amount);
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("trnasId", t.id);
            return o;
        });

        // Payouts to other banks.
        b.endpoint("createOtpForOutSide", req -> {
            Bank.Member m = who(req, "custId");
            if (m == null) return expired();
            Pending p = new Pending();
            p.memberId = m.memberId;
            p.kind = "H2H";
            p.method = req.get("TransType");
            p.amount = Double.parseDouble(req.get("amount"));
            JsonObject method = method(p.method);
            if (method == null || !method.get("enabled").getAsBoolean()) return BankBackend.codeOnly("314");
            if (p.amount < method.get("min").getAsDouble() || p.amount > method.get("max").getAsDouble()) return BankBackend.codeOnly("311");
            p.charges = charge(p.method, p.amount);
            String refusal = refuse(m, "H2H", p.amount, p.charges);
            if (refusal != null) return BankBackend.codeOnly(refusal);
            JsonObject o = withRef(m, p);
            o.addProperty("refNo", o.get("refNo").getAsString().replaceAll("\\D", ""));
            return o;
        });
        b.endpoint("transferWithOutCoopV1_3", req -> {
            Bank.Member m = who(req, "membarId");
            if (m == null) return expired();
            String refNo = "REF" + req.get("refNo");
            String check = confirm(m, refNo, req.get("otp"), p -> "H2H".equals(p.kind));
            if (check != null) return BankBackend.codeOnly(check);
            Pending p = pending.remove(refNo);
            Beneficiary n = null;
            for (Beneficiary x : beneficiaries)
                if (x.memberId.equals(m.memberId) && !x.withinCoop && x.accNo.equalsIgnoreCase(req.get("accountNo")) && x.ifsc.equalsIgnoreCase(req.get("isfcCode"))) n = x;
            if (n == null || !p.method.equals(req.get("paymentType")) || Double.parseDouble(req.get("amount")) != p.amount) return BankBackend.codeOnly("316");
            String refusal = refuse(m, "H2H", p.amount, p.charges);
            if (refusal != null) return BankBackend.codeOnly(refusal);
            String to = (n.primary ? "own account " : n.name + " ") + n.accNo + " (" + n.ifsc + ")";
            Bank.Txn t = bank.debit(m, p.amount, p.method + " transfer to " + to + ": " + req.get("discription"));
            if (p.charges > 0) bank.debit(m, p.charges, p.method + " charges for " + t.id);
            record(m, "H2H", p.amount);
            Payout out = new Payout();
            out.settleMinutes = method(p.method).get("settleMinutes").getAsInt();
            payouts.put(t.id, out);
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("trnasId", t.id);
            return o;
        });
        b.endpoint("netWorkLogHistory", req -> {
            if (who(req, "membarId") == null) return expired();
            networkLog.add(req.get("membarId") + " " + req.get("isTransfer") + " " + req.get("deviceId") + " " + req.get("deviceName"));
            return BankBackend.codeOnly("200");
        });

        // Adding money through the payment gateways.
        JsonObject gateways = seed.getAsJsonObject("gateways");
        b.endpoint("pgServerCheck5", req -> {
            if (who(req, null) == null) return expired();
            JsonObject o = BankBackend.codeOnly("200");
            o.add("chrgeslist", gateways.getAsJsonArray("chrgeslist"));
            return o;
        });
        b.endpoint("pgServerCheck", req -> {
            if (who(req, "memberId") == null) return expired();
            JsonArray methods = new JsonArray();
            for (JsonElement e : gateways.getAsJsonArray("chrgeslist"))
                if (e.getAsJsonObject().get("status").getAsBoolean()) methods.add(e.getAsJsonObject().get("name"));
            if (methods.size() == 0) return BankBackend.codeOnly("300");
            JsonObject o = BankBackend.codeOnly("200");
            o.add("pgMethods", methods);
            return o;
        });
        // The agreements a member accepts before a transfer (TR) or a load: the page to show and the signature.
        BankBackend.Handler agreement = req -> {
            Bank.Member m = who(req, "membarId");
            if (m == null) return expired();
            String here = "https://" + req.host + req.path.substring(0, req.path.lastIndexOf('/') + 1);
            String amount = req.get("amount") == null ? "" : "&amount=" + req.get("amount");
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("doc", here + "agreement.html?membarId=" + m.memberId + amount);
            o.addProperty("sign", here + "agreement.html?membarId=" + m.memberId + "&part=sign");
            return o;
        };
        b.endpoint("getHtmlViewTRDocument", agreement);
        b.endpoint("getHtmlViewDocument", agreement);
        b.endpoint("agreement.html", req -> {
            Bank.Member m = bank.member(req.get("membarId"));
            if (m == null) return BankBackend.codeOnly("300");
            if ("sign".equals(req.get("part"))) return new JsonPrimitive("<html><body><i>" + m.name + "</i></body></html>");
            String what = req.get("amount") == null ? "transfers from my savings account" : "loading Rs." + req.get("amount") + " into my savings account";
            return new JsonPrimitive("<html><body><h3>Agreement</h3><p>I, " + m.name + " (" + m.memberId + "), authorise the society to carry out "
                    + what + " as I instruct in the app, under its terms, charges and limits.</p></body></html>");
        });
        b.endpoint("isPaytmOrRazorpayv1_7", req -> {
            Bank.Member m = who(req, "memberId");
            if (m == null) return expired();
            String method = req.get("paymentMethod");
            double amount = Double.parseDouble(req.get("amount")), pct = -1, month = 0;
            JsonElement prefix = gateways.getAsJsonObject("names").get(method);
            for (JsonElement e : gateways.getAsJsonArray("chrgeslist")) {
                JsonObject g = e.getAsJsonObject();
                if (prefix != null && g.get("status").getAsBoolean() && g.get("name").getAsString().startsWith(prefix.getAsString()))
                    pct = g.get("charges").getAsDouble();
            }
            if (pct < 0) return BankBackend.codeOnly("300");
            for (Order x : orders.values())
                if (x.memberId.equals(m.memberId) && x.paidBy != null && x.day.withDayOfMonth(1).equals(LocalDate.now().withDayOfMonth(1))) month += x.amount;
            if (month + amount > gateways.get("loadLimitPerMonth").getAsDouble()) return BankBackend.codeOnly("311");
            Order order = new Order();
            order.memberId = m.memberId;
            order.amount = amount;
            order.gateway = gateways.getAsJsonArray("paytmMethods").contains(new JsonPrimitive(method)) ? "Paytm-PG" : "Razorpay-PG";
            String id = bank.nextId(order.gateway.startsWith("Paytm") ? "ORDER" : "order_");
            orders.put(id, order);
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("interestAmount", money(Math.round(amount * pct) / 100.0));
            o.addProperty("paymentMode", order.gateway);
            o.addProperty("finalAMount", money(amount));
            o.addProperty("orderId", id);
            if (order.gateway.startsWith("Paytm")) {
                JsonObject paytm = gateways.getAsJsonObject("paytm");
                for (String k : paytm.keySet()) o.addProperty(k, paytm.get(k).getAsString());
                o.addProperty("CALLBACK_URL", paytm.get("CALLBACK_URL").getAsString() + id);
                // The checksum is only the hex of the Java hash code of the order id joined with
                // the amount, while a real Paytm checksum is a signature made with the merchant's
                // key.
                o.addProperty("checkSum", Integer.toHexString((id + amount).hashCode()));
            }
            return o;
        });
        b.endpoint("addSavingsAccountBalanceRazorpay", req -> {
            Bank.Member m = who(req, "membarId");
            if (m == null) return expired();
            return load(m, "Razorpay-PG", null, Double.parseDouble(req.get("balance")), req.get("pgTransId"));
        });
        b.endpoint("addSavingsAccountBalancePaytm", req -> {
            Bank.Member m = who(req, "membarId");
            if (m == null) return expired();
            if (!"TXN_SUCCESS".equals(req.get("STATUS"))) return BankBackend.codeOnly("308");
            return load(m, "Paytm-PG", req.get("ORDERID"), Double.parseDouble(req.get("balance")), req.get("pgTransId"));
        });

        // The IFSC look-up service.
        b.host("ifsc.razorpay.com", req -> {
            String code = req.path.replace("/", "").toUpperCase(Locale.ROOT);
            JsonObject bankOf = seed.getAsJsonObject("ifsc").getAsJsonObject(code);
            if (bankOf == null) return new JsonPrimitive("Not Found");
            JsonObject o = bankOf.deepCopy();
            o.addProperty("IFSC", code);
            return o;
        });
    }

    /** Whether a savings transaction is a payout to another bank (a statement's "isFundOut"). */
    public static boolean isFundOut(String txnId) {
        return payouts.containsKey(txnId);
    }

    /**
     * A payout's state as its detail shows it: "InProcess" until its method's settlement time has
     * passed, then "Paid"; null for a transaction that is no payout.
     */
    public static String payoutStatus(String txnId) {
        Payout out = payouts.get(txnId);
        if (out == null) return null;
        return System.currentTimeMillis() - out.at >= out.settleMinutes * 60000L ? "Paid" : "InProcess";
    }

    /** The member the request speaks for: by its header token, or by the parameter where the app sends no headers. */
    private static Bank.Member who(BankBackend.Req req, String param) {
        if (req.header("SPARK_KEY_ID") != null) return bank.authorised(req);
        return param == null ? null : bank.member(req.get(param));
    }

    private static JsonObject expired() {
        return BankBackend.error("403", "Session expired", "Your session has expired. Please log in again.");
    }

    /** Sends a 5-digit OTP to the member's mobile for what p describes; {code, refNo}. */
    private static JsonObject withRef(Bank.Member m, Pending p) {
        Bank.Otp otp = bank.sendOtp(m.mobile, m.memberId, 5);
        pending.put(otp.refNo, p);
        JsonObject o = BankBackend.codeOnly("200");
        o.addProperty("refNo", otp.refNo);
        return o;
    }

    /** null when the OTP confirms the member's pending request; else the app's code (306 expired, 307 invalid). */
    private static String confirm(Bank.Member m, String refNo, String otp, Predicate<Pending> what) {
        Pending p = refNo == null ? null : pending.get(refNo);
        if (p == null || !p.memberId.equals(m.memberId) || !what.test(p)) return "306";
        if (System.currentTimeMillis() - p.at > 10 * 60000L) {
            pending.remove(refNo);
            bank.otps.remove(refNo);
            return "306";
        }
        return bank.useOtp(refNo, otp) == null ? "307" : null;
    }

    /** The member's saved payees of one kind, as the lists read them. */
    private static JsonArray list(Bank.Member m, BankBackend.Req req, String accountType) {
        boolean primary = Boolean.parseBoolean(req.get("isPrimaryAccunt")), within = Boolean.parseBoolean(req.get("isWithInCoop"));
        JsonArray a = new JsonArray();
        for (Beneficiary n : beneficiaries) {
            if (!n.memberId.equals(m.memberId) || n.primary != primary || n.withinCoop != within) continue;
            if (accountType != null && !accountType.equals(n.accountType)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("Id", n.id);
            o.addProperty("BeneficiaryAccNo", n.accNo);
            o.addProperty("IFSCCode", n.ifsc);
            o.addProperty("Name", n.name.replace(' ', '_'));
            o.addProperty("PhoneNo", n.phone);
            o.addProperty("memberOf", n.memberOf);
            a.add(o);
        }
        return a;
    }

    /** The member's payee with this account number (any, when accNo is null) of this kind. */
    private static Beneficiary find(String memberId, String accNo, boolean primary, boolean within) {
        for (Beneficiary n : beneficiaries)
            if (n.memberId.equals(memberId) && n.primary == primary && n.withinCoop == within && (accNo == null || n.accNo.equalsIgnoreCase(accNo))) return n;
        return null;
    }

    /** The same payee is saved already; a member has one own account at most. */
    private static boolean exists(Beneficiary n) {
        return find(n.memberId, n.primary ? null : n.accNo, n.primary, n.withinCoop) != null;
    }

    private static Beneficiary byId(String memberId, String id) {
        for (Beneficiary n : beneficiaries)
            if (n.memberId.equals(memberId) && id.equals(n.id)) return n;
        return null;
    }

    /** The member who holds a business (current) account, by its partner id. */
    private static Bank.Member business(String partnerId) {
        String holder = businessField(partnerId, "memberId");
        return holder == null ? null : bank.member(holder);
    }

    private static String businessField(String partnerId, String field) {
        for (JsonElement e : seed.getAsJsonArray("businessAccounts"))
            if (e.getAsJsonObject().get("partnerId").getAsString().equalsIgnoreCase(partnerId)) return e.getAsJsonObject().get(field).getAsString();
        return null;
    }

    /** The app's KYC states, from the member's KYC state. */
    static String kycStatus(Bank.Member m) {
        String k = m.kyc == null ? "" : m.kyc.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "");
        if (k.contains("REJECT")) return "KYC Rejected";
        if (k.contains("PEND") || k.contains("SUBMIT")) return "Pending verification";
        if (k.startsWith("PAN")) return "PAN verified";
        if (k.startsWith("AADHAAR")) return "AADHAAR verified";
        if (k.equals("APPROVED") || k.endsWith("VERIFIED")) return "KYC verified";
        return "No KYC";
    }

    /** A limit of the member's KYC state, such as "CADaily" or "H2HMonthly". */
    private static double limit(Bank.Member m, String which) {
        return seed.getAsJsonObject("kycLimits").getAsJsonObject(kycStatus(m)).get(which).getAsDouble();
    }

    /** The app's refusal code when the amount can't be sent now (305 balance, 317/318/319 limits); null when it can. */
    private static String refuse(Bank.Member m, String kind, double amount, double charges) {
        if (amount <= 0 || m.balance < amount + charges) return "305";
        LocalDate today = LocalDate.now();
        double day = amount, month = amount, year = amount;
        for (Sent s : sent) {
            if (!s.memberId.equals(m.memberId) || !s.kind.equals(kind) || s.day.getYear() != today.getYear()) continue;
            year += s.amount;
            if (s.day.getMonth() == today.getMonth()) month += s.amount;
            if (s.day.equals(today)) day += s.amount;
        }
        if (day > limit(m, kind + "Daily")) return "317";
        if (month > limit(m, kind + "Monthly")) return "318";
        if (year > limit(m, kind + "Yearly")) return "319";
        return null;
    }

    private static void record(Bank.Member m, String kind, double amount) {
        Sent s = new Sent();
        s.memberId = m.memberId;
        s.kind = kind;
        s.amount = amount;
        sent.add(s);
    }

    private static JsonObject method(String name) {
        for (JsonElement e : seed.getAsJsonArray("methods"))
            if (e.getAsJsonObject().get("method").getAsString().equals(name)) return e.getAsJsonObject();
        return null;
    }

    /** The charge of a payout: the first slab whose ceiling covers the amount. */
    private static double charge(String methodName, double amount) {
        JsonObject method = method(methodName);
        if (method == null) return 0;
        double fee = 0;
        for (JsonElement slab : method.getAsJsonArray("charges")) {
            fee = slab.getAsJsonArray().get(1).getAsDouble();
            if (amount <= slab.getAsJsonArray().get(0).getAsDouble()) break;
        }
        return fee;
    }

    /**
     * Credits a paid order: the member's open order of this gateway (by id, or the one for this
     * amount); the same payment id credits once only, and its second report gets the same answer.
     */
    private static JsonObject load(Bank.Member m, String gateway, String orderId, double amount, String paymentId) {
        JsonObject o = BankBackend.codeOnly("200");
        if (paymentId == null || paymentId.isEmpty()) return BankBackend.codeOnly("308");
        if (credited.containsKey(paymentId)) {
            o.addProperty("finalBal", credited.get(paymentId));
            return o;
        }
        Order order = orderId == null ? null : orders.get(orderId);
        if (orderId == null)
            for (Order x : orders.values())
                if (x.memberId.equals(m.memberId) && x.gateway.equals(gateway) && x.paidBy == null && x.amount == amount) order = x;
        if (order == null || order.paidBy != null || !order.memberId.equals(m.memberId) || !order.gateway.equals(gateway)) return BankBackend.codeOnly("308");
        order.paidBy = paymentId;
        bank.credit(m, amount, "Money added by " + gateway.replace("-PG", "") + " (" + paymentId + ")");
        credited.put(paymentId, String.format(Locale.ROOT, "%.2f", m.balance));
        o.addProperty("finalBal", credited.get(paymentId));
        return o;
    }

    /** Rupees as the app shows them: whole amounts without decimals. */
    private static String money(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format(Locale.ROOT, "%.2f", amount);
    }
}
