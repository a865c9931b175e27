/*
 * Part of the bank-backend stand-in (see BankBackend): the endpoints of the partner's (Finbus) deposits.
 * A member opens a Finbus account (addClient) with a share account; Finbus FDs are opened from the
 * savings balance with an OTP; Finbus RDs come from the seed, their instalments counted from their
 * start date. Products, rates, terms and the seeded accounts are under "finbus" in seed.json.
 */
package bankbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Finbus {
    /** A Finbus FD: its terms, and the entries of its statement. */
    static final class Fd {
        String fdNo, memberId, frequencyDescription, referral;
        double amount, rate, maturityAmount, payout;
        int tenure, months, frequencyId;
        boolean cumulative;
        LocalDate from, to;
        final JsonArray statement = new JsonArray();
    }

    /** A Finbus RD (seeded): amount a month from its start date for its tenure in months. */
    static final class Rd {
        String rdNo, memberId;
        double amount;
        JsonObject product;
        LocalDate start;
    }

    /** An FD whose OTP was sent: the request it was sent for and the OTP that stands now. */
    static final class Pending {
        String memberId, otpRef;
        long sentAt;
    }

    /** Finbus accounts by member id: the registration details and the share account. */
    static final Map<String, JsonObject> customers = new HashMap<>();
    static final List<Fd> fds = new ArrayList<>();
    static final List<Rd> rds = new ArrayList<>();
    static final Map<String, Pending> pending = new LinkedHashMap<>();
    static final long OTP_MILLIS = 10 * 60 * 1000;

    static void register(BankBackend b) {
        Bank bank = b.bank;
        JsonObject seed = bank.seed.getAsJsonObject("finbus");
        for (Map.Entry<String, JsonElement> c : seed.getAsJsonObject("customers").entrySet())
            customers.put(c.getKey(), c.getValue().getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("rds")) {
            JsonObject s = e.getAsJsonObject();
            Rd rd = new Rd();
            rd.rdNo = s.get("RDNo").getAsString();
            rd.memberId = s.get("memberId").getAsString();
            rd.amount = s.get("amount").getAsDouble();
            rd.product = rdProduct(seed, s.get("productId").getAsInt());
            rd.start = LocalDate.parse(s.get("startDate").getAsString());
            rds.add(rd);
        }

        // The dashboard: share account, FDs and RDs.
        b.endpoint("isFinbusCustomerForRD", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null) return denied();
            JsonObject c = customers.get(m.memberId);
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("FINBUSshareno", c == null ? "0" : c.get("shares").getAsString());
            o.addProperty("FINBUSsharebal", money(c == null ? 0 : c.get("shareBalance").getAsDouble()));
            o.addProperty("FINBUSShareAccountNum", c == null ? "" : c.get("ShareAccountNum").getAsString());
            o.addProperty("FINBUSshareCreteDate", c == null ? "" : c.get("createdDate").getAsString());
            o.addProperty("FinbusFDActiveStatus", seed.get("fdOpen").getAsBoolean());
            JsonArray fdArray = new JsonArray();
            for (Fd fd : fdsOf(m.memberId)) {
                JsonObject f = new JsonObject();
                f.addProperty("FINBUSfdAccNo", fd.fdNo);
                f.addProperty("FINBUSFDAmount", money(fd.amount));
                f.addProperty("FINBUSInterestRate", String.valueOf(fd.rate));
                f.addProperty("FINBUSMaturityDate", nextPayout(fd).toString());
                f.addProperty("FINBUSfrequencydescription", fd.frequencyDescription);
                fdArray.add(f);
            }
            o.addProperty("FINBUSfdCount", fdArray.size());
            o.add("FINBUSfDArray", fdArray);
            JsonArray rdArray = new JsonArray();
            for (Rd rd : rdsOf(m.memberId)) {
                JsonObject r = new JsonObject();
                r.addProperty("RDAccNo", rd.rdNo);
                r.addProperty("RdAmount", money(paid(rd) * rd.amount));
                r.addProperty("InterestRate", rd.product.get("interest").getAsString());
                r.addProperty("NextPullDate", nextPull(rd));
                r.addProperty("IsFlexible", rd.product.get("isFlexible").getAsBoolean());
                rdArray.add(r);
            }
            o.addProperty("FINBUSRdCount", rdArray.size());
            o.add("FINBUSrdArray", rdArray);
            o.addProperty("Title", "");
            o.addProperty("Message", "");
            return o;
        });
        b.endpoint("getBannersFinBus", req -> {
            if (bank.authorised(req) == null) return denied();
            JsonArray list = new JsonArray();
            for (JsonElement url : seed.getAsJsonArray("banners")) {
                JsonObject banner = new JsonObject();
                banner.add("BannerURL", url);
                list.add(banner);
            }
            JsonObject o = BankBackend.codeOnly("200");
            o.add("bannerList", list);
            return o;
        });

        // Terms: each answer names a page of this server, which the WebView loads.
        String[][] terms = {{"getFDTANDCFinBus", "FDTermsAndCond", "fd"}, {"getFINRDTC", "RDTermsAndCond", "rd"},
                {"getTANDCFinBus", "TermsAndCond", "account"}};
        for (String[] t : terms) {
            b.endpoint(t[0], req -> {
                if (bank.authorised(req) == null) return denied();
                JsonObject o = BankBackend.codeOnly("200");
                o.addProperty(t[1], base(req) + "finbus-" + t[2] + "-terms.html");
                return o;
            });
            b.endpoint("finbus-" + t[2] + "-terms.html", req -> page("FinBus terms and conditions",
                    seed.getAsJsonObject("terms").get(t[2]).getAsString()));
        }

        // The Finbus account.
        BankBackend.Handler isCustomer = req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null) return denied();
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("FinbusActiveStatus", customers.containsKey(m.memberId));
            return o;
        };
        b.endpoint("isFinbusCustomerForFD", isCustomer);
        b.endpoint("isFinbusCustomer", isCustomer);
        b.endpoint("getCustomerDetails", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null) return denied();
            // A member not yet registered gets the society's details; the correspondence address
            // is the residential one until the member gives another.
            JsonObject c = customers.getOrDefault(m.memberId, new JsonObject());
            JsonObject o = BankBackend.codeOnly("200");
            String[][] keys = {{"CustomerName", m.name}, {"ApplicantFather", ""}, {"Gender", m.gender},
                    {"BirthDate", m.dob}, {"PanCardNo", m.pan}, {"ResAddress", m.address}, {"City", m.city},
                    {"pincode", m.pincode}, {"OffAddress", m.address}, {"OffCity", m.city}, {"offpincode", m.pincode},
                    {"offstate", m.state}, {"EmailID", m.email}, {"MobileNo", m.mobile}, {"NomineeName", ""},
                    {"NomineeRelation", ""}, {"NomineeDOB", ""}, {"NomineeAdress", ""}, {"NomineeCity", ""},
                    {"NomineePinCode", ""}, {"NomineeState", ""}};
            for (String[] k : keys)
                o.addProperty(k[0], c.has(k[0]) ? c.get(k[0]).getAsString() : k[1] == null ? "" : k[1]);
            return o;
        });
        b.endpoint("addClient", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null || !m.memberId.equals(req.get("customerId"))) return denied();
            if (customers.containsKey(m.memberId)) return BankBackend.codeOnly("501");
            JsonObject c = new JsonObject();
            String[][] keys = {{"CustomerName", "name"}, {"ApplicantFather", "fatherName"}, {"Gender", "gender"},
                    {"BirthDate", "DOB"}, {"PanCardNo", "panno"}, {"ResAddress", "address"}, {"City", "City"},
                    {"pincode", "pincode"}, {"state", "state"}, {"OffAddress", "corAdress"}, {"OffCity", "corcity"},
                    {"offpincode", "corpin"}, {"offstate", "corstate"}, {"EmailID", "mailid"}, {"MobileNo", "mobileno"},
                    {"NomineeName", "nname"}, {"NomineeRelation", "nrelationship"}, {"NomineeDOB", "nDOB"},
                    {"NomineeAdress", "naddress"}, {"NomineeCity", "ncity"}, {"NomineePinCode", "nPINCode"},
                    {"NomineeState", "nstate"}};
            // No nominee name: the member chose no nominee, and the other nominee fields are dropped.
            boolean nominee = !req.get("nname").trim().isEmpty();
            for (String[] k : keys)
                if (nominee || !k[0].startsWith("Nominee")) c.addProperty(k[0], req.get(k[1]));
            c.addProperty("ShareAccountNum", bank.nextId("FBS"));
            c.addProperty("shares", 0.0);
            c.addProperty("shareBalance", 0.0);
            c.addProperty("createdDate", LocalDate.now().toString());
            customers.put(m.memberId, c);
            return BankBackend.codeOnly("200");
        });

        // Opening an FD: the rates, the OTP, the deposit.
        b.endpoint("interestRates", req -> {
            if (bank.authorised(req) == null) return denied();
            JsonArray tenures = seed.getAsJsonArray("fdTenures");
            if (tenures.size() == 0) return BankBackend.codeOnly("300");
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("LeastFDAmount", seed.get("leastFdAmount").getAsString());
            o.addProperty("ReferenceCode", seed.get("referralCode").getAsString());
            o.add("MainList", tenures);
            return o;
        });
        b.endpoint("createOTPFINBUSFD", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null) return denied();
            String refused = check(seed, m, req, null);
            if (refused != null) return BankBackend.codeOnly(refused);
            Bank.Otp otp = bank.sendOtp(m.mobile, m.memberId, 5);
            Pending p = new Pending();
            p.memberId = m.memberId;
            p.otpRef = otp.refNo;
            p.sentAt = System.currentTimeMillis();
            pending.put(otp.refNo, p);
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("refNo", otp.refNo);
            return o;
        });
        b.endpoint("ResendOTPFINBUSFD", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null) return denied();
            Pending last = null;
            for (Pending p : pending.values())
                if (p.memberId.equals(m.memberId)) last = p;
            if (last == null) return BankBackend.codeOnly("300");
            // A new code replaces the one sent before; the app keeps the first reference number.
            bank.otps.remove(last.otpRef);
            last.otpRef = bank.sendOtp(m.mobile, m.memberId, 5).refNo;
            last.sentAt = System.currentTimeMillis();
            return BankBackend.codeOnly("200");
        });
        b.endpoint("createFINBUSFD", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null) return denied();
            Pending p = pending.get(req.get("refNo"));
            if (p == null || !p.memberId.equals(m.memberId)) return BankBackend.codeOnly("306");
            if (System.currentTimeMillis() - p.sentAt > OTP_MILLIS) {
                pending.remove(req.get("refNo"));
                bank.otps.remove(p.otpRef);
                return BankBackend.codeOnly("306");
            }
            if (bank.useOtp(p.otpRef, req.get("otp")) == null) return BankBackend.codeOnly("307");
            pending.remove(req.get("refNo"));
            Fd fd = new Fd();
            String refused = check(seed, m, req, fd);
            if (refused != null) return BankBackend.codeOnly(refused);
            fd.fdNo = bank.nextId("FBFD");
            Bank.Txn t = bank.debit(m, fd.amount, "FinBus FD " + fd.fdNo);
            if (t == null) return BankBackend.codeOnly("305");
            fd.memberId = m.memberId;
            fd.referral = req.get("Refercode");
            LocalDate today = LocalDate.now();
            // Deposits opened after the 28th start on the 1st of the next month.
            fd.from = today.getDayOfMonth() > 28 ? today.plusMonths(1).withDayOfMonth(1) : today;
            fd.to = fd.from.plusYears(fd.tenure);
            double r = fd.rate / 100;
            fd.maturityAmount = fd.cumulative ? fd.amount * Math.pow(1 + r, fd.tenure) : fd.amount * (1 + r * fd.tenure);
            fd.payout = fd.cumulative ? fd.maturityAmount - fd.amount : fd.amount * r * fd.months / 12;
            fd.statement.add(entry(t.id, fd.amount, "Deposited from savings", "Fd Deposit", today));
            fds.add(fd);
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("fdNo", fd.fdNo);
            return o;
        });

        // Viewing FDs.
        b.endpoint("ViewFINBUSFD", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null) return denied();
            JsonArray list = new JsonArray();
            for (Fd fd : fdsOf(m.memberId)) {
                JsonObject f = new JsonObject();
                f.addProperty("fdstatementcount", String.valueOf(fd.statement.size() - 1));
                f.addProperty("fdDate", fd.from.toString());
                f.addProperty("FrequencyInMonths", String.valueOf(fd.months));
                f.addProperty("fdAmount", money(fd.amount));
                f.addProperty("maturityAmount", money(fd.maturityAmount));
                f.addProperty("Interest", String.valueOf(fd.rate));
                f.addProperty("FrequencyDescription", fd.frequencyDescription);
                f.addProperty("FullMaturityDate", fd.to.toString());
                f.addProperty("IsFlexible", false);
                f.addProperty("isclosed", false);
                f.addProperty("IsPreclosed", false);
                f.addProperty("nextpayoutamount", money(fd.payout));
                f.addProperty("maturitydate", nextPayout(fd).toString());
                f.addProperty("FdNo", fd.fdNo);
                f.addProperty("tenure", String.valueOf(fd.tenure));
                list.add(f);
            }
            if (list.size() == 0) return BankBackend.codeOnly("300");
            JsonObject o = BankBackend.codeOnly("200");
            o.add("ViewList", list);
            return o;
        });
        b.endpoint("FINBUSStatementFD", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null) return denied();
            Fd fd = fd(m.memberId, req.get("fdNo"));
            if (fd == null) return BankBackend.codeOnly("300");
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("Tenure", String.valueOf(fd.tenure));
            o.addProperty("fdnum", fd.fdNo);
            o.addProperty("Interest", String.valueOf(fd.rate));
            o.addProperty("Frequencyinmonths", String.valueOf(fd.months));
            o.addProperty("isclosed", false);
            o.addProperty("nextpayoutamount", money(fd.payout));
            o.addProperty("MaturityDate", nextPayout(fd).toString());
            JsonObject trans = new JsonObject();
            trans.add("fdlist", fd.statement);
            o.add("transList", trans);
            return o;
        });
        b.endpoint("send_FINBUS_Fd_statement", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null) return denied();
            Fd fd = fd(m.memberId, req.get("fdno"));
            if (fd == null) return BankBackend.codeOnly("300");
            b.log("Mail to " + m.email + ": FinBus FD " + fd.fdNo + " statement, " + fd.statement.size() + " entries");
            return BankBackend.codeOnly("200");
        });
        b.endpoint("send_FINBUS_Fd_certificate", req -> {
            Fd fd = fd(req.get("membarId"), req.get("fdno"));
            if (fd == null) return page("FinBus FD certificate", "No such deposit.");
            return page("FinBus FD certificate", "FD " + fd.fdNo + " of member " + fd.memberId + ": Rs. "
                    + money(fd.amount) + " @ " + fd.rate + "% p.a. from " + fd.from + " to " + fd.to
                    + ", maturity amount Rs. " + money(fd.maturityAmount) + ".");
        });

        // RDs: the rate chart's products, and the seeded RDs.
        b.endpoint("getActiveRds", req -> {
            if (bank.authorised(req) == null) return denied();
            JsonArray products = seed.getAsJsonArray("rdProducts");
            double flexible = 0, fixed = 0;
            for (JsonElement e : products) {
                double rate = e.getAsJsonObject().get("interest").getAsDouble();
                if (e.getAsJsonObject().get("isFlexible").getAsBoolean()) flexible = Math.max(flexible, rate);
                else fixed = Math.max(fixed, rate);
            }
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("RDFlexibleMaxInterest", String.valueOf(flexible));
            o.addProperty("RDNonFlexibleMaxInterest", String.valueOf(fixed));
            o.addProperty("MinRDAmount", seed.get("minRdAmount").getAsString());
            o.addProperty("MaxRDAmmount", seed.get("maxRdAmount").getAsString());
            o.add("accountListMain", products);
            return o;
        });
        b.endpoint("FinbusRDview", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null) return denied();
            JsonArray list = new JsonArray();
            for (Rd rd : rdsOf(m.memberId)) {
                JsonObject r = new JsonObject();
                r.addProperty("RDNo", rd.rdNo);
                r.addProperty("Interest", rd.product.get("interest").getAsString());
                r.addProperty("maturityAmount", money(rdMaturity(rd)));
                r.addProperty("IsBreakable", rd.product.get("isFlexible").getAsBoolean());
                r.addProperty("rdstatementcount", String.valueOf(paid(rd)));
                r.addProperty("maturitydate", rdEnd(rd).toString());
                r.addProperty("Status", status(rd));
                r.addProperty("RDAmount", money(rd.amount));
                r.addProperty("NextPullDate", nextPull(rd));
                r.addProperty("RDDate", rd.start.toString());
                r.addProperty("RDBalance", money(paid(rd) * rd.amount));
                r.addProperty("tenureinmonths", rd.product.get("tenure").getAsString());
                list.add(r);
            }
            if (list.size() == 0) return BankBackend.codeOnly("300");
            JsonObject o = BankBackend.codeOnly("200");
            o.add("ViewList", list);
            return o;
        });
        b.endpoint("StatementFinbusRD", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null) return denied();
            Rd rd = rd(m.memberId, req.get("rdNo"));
            if (rd == null) return BankBackend.codeOnly("300");
            JsonArray pulls = new JsonArray();
            double rate = rd.product.get("interest").getAsDouble();
            for (int i = 0; i < paid(rd); i++) {
                JsonObject e = entry(rd.rdNo + "-" + (i + 1), (i + 1) * rd.amount, "Instalment " + (i + 1)
                        + " debited from savings", "Rd Instalment", rd.start.plusMonths(i));
                e.addProperty("interest", money(rd.amount * rate / 100 * (tenure(rd) - i) / 12));
                e.addProperty("PullStatus", "SUCCESS");
                pulls.add(e);
            }
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("rdnum", rd.rdNo);
            o.addProperty("Interest", String.valueOf(rate));
            o.addProperty("Status", status(rd));
            o.addProperty("NextPullDate", nextPull(rd));
            o.addProperty("MaturityDate", rdEnd(rd).toString());
            JsonObject trans = new JsonObject();
            trans.add("rdlist", pulls);
            o.add("transList", trans);
            return o;
        });
        b.endpoint("sendFinbusRdstatement", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null) return denied();
            Rd rd = rd(m.memberId, req.get("rdno"));
            if (rd == null) return BankBackend.codeOnly("300");
            b.log("Mail to " + m.email + ": FinBus RD " + rd.rdNo + " statement, " + paid(rd) + " instalments");
            return BankBackend.codeOnly("200");
        });
        b.endpoint("sendFinbusRdcertificate", req -> {
            Rd rd = rd(req.get("membarId"), req.get("rdno"));
            if (rd == null) return page("FinBus RD certificate", "No such deposit.");
            return page("FinBus RD certificate", "RD " + rd.rdNo + " of member " + rd.memberId + ": Rs. "
                    + money(rd.amount) + " a month from " + rd.start + " to " + rdEnd(rd) + ", "
                    + paid(rd) + " instalments paid.");
        });
    }

    /**
     * Checks an FD request against the products, the Finbus account and the balance; fills fd
     * when given. Returns the app's refusal code, or null.
     */
    private static String check(JsonObject seed, Bank.Member m, BankBackend.Req req, Fd fd) {
        if (!customers.containsKey(m.memberId)) return "300";
        double amount = Double.parseDouble(req.get("fdAmount"));
        int tenure = Integer.parseInt(req.get("tenure"));
        for (JsonElement t : seed.getAsJsonArray("fdTenures")) {
            JsonObject product = t.getAsJsonObject();
            if (product.get("tenure").getAsInt() != tenure) continue;
            if (amount < product.get("MinAmount").getAsDouble() || amount > product.get("MaxAmount").getAsDouble())
                return "300";
            for (JsonElement e : product.getAsJsonArray("Frequency")) {
                JsonObject f = e.getAsJsonObject();
                if (!f.get("frequencyDescription").getAsString().equals(req.get("FrequencyDescription"))
                        || f.get("FrequencyInMonths").getAsInt() != Integer.parseInt(req.get("frequency"))) continue;
                double rate = rate(f, amount);
                if (rate == 0 || Math.abs(rate - Double.parseDouble(req.get("interest"))) > 1e-9) return "300";
                if (m.balance < amount) return "305";
                if (fd != null) {
                    fd.amount = amount;
                    fd.tenure = tenure;
                    fd.rate = rate;
                    fd.months = f.get("FrequencyInMonths").getAsInt();
                    fd.frequencyId = f.get("id").getAsInt();
                    fd.frequencyDescription = f.get("frequencyDescription").getAsString();
                    fd.cumulative = f.has("cumulative") && f.get("cumulative").getAsBoolean();
                }
                return null;
            }
        }
        return "300";
    }

    /** The rate of a payout option for an amount, by the amount bands L1 to L4; 0 outside them. */
    static double rate(JsonObject frequency, double amount) {
        String band = amount >= 50000 && amount <= 499999 ? "L1" : amount >= 500000 && amount <= 999999 ? "L2"
                : amount >= 1000000 && amount <= 2499999 ? "L3" : amount >= 2500000 && amount <= 10000000 ? "L4" : null;
        return band == null ? 0 : frequency.get(band + "InterestRate").getAsDouble();
    }

    /** The next interest payout: the next period end from the start, or the maturity for a cumulative FD. */
    static LocalDate nextPayout(Fd fd) {
        if (fd.cumulative) return fd.to;
        LocalDate next = fd.from.plusMonths(fd.months);
        while (!next.isAfter(LocalDate.now()) && next.isBefore(fd.to)) next = next.plusMonths(fd.months);
        return next;
    }

    static int tenure(Rd rd) {
        return rd.product.get("tenure").getAsInt();
    }

    /** Instalments paid: one at the start and one each month since, up to the tenure. */
    static int paid(Rd rd) {
        LocalDate today = LocalDate.now();
        if (today.isBefore(rd.start)) return 0;
        return (int) Math.min(tenure(rd), ChronoUnit.MONTHS.between(rd.start, today) + 1);
    }

    static LocalDate rdEnd(Rd rd) {
        return rd.start.plusMonths(tenure(rd));
    }

    static String status(Rd rd) {
        return paid(rd) == 0 ? "CREATED" : LocalDate.now().isBefore(rdEnd(rd)) ? "INPROGRESS" : "RDCOMPLETED";
    }

    static String nextPull(Rd rd) {
        return paid(rd) < tenure(rd) ? rd.start.plusMonths(paid(rd)).toString() : "";
    }

    /** Each instalment earns simple interest for the months it stays deposited. */
    static double rdMaturity(Rd rd) {
        int n = tenure(rd);
        return rd.amount * n + rd.amount * rd.product.get("interest").getAsDouble() / 100 * n * (n + 1) / 24;
    }

    static JsonObject rdProduct(JsonObject seed, int id) {
        for (JsonElement e : seed.getAsJsonArray("rdProducts"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        throw new IllegalArgumentException("no Finbus RD product " + id);
    }

    static List<Fd> fdsOf(String memberId) {
        List<Fd> out = new ArrayList<>();
        for (Fd fd : fds)
            if (fd.memberId.equals(memberId)) out.add(fd);
        return out;
    }

    static List<Rd> rdsOf(String memberId) {
        List<Rd> out = new ArrayList<>();
        for (Rd rd : rds)
            if (rd.memberId.equals(memberId)) out.add(rd);
        return out;
    }

    static Fd fd(String memberId, String fdNo) {
        for (Fd fd : fds)
            if (fd.memberId.equals(memberId) && fd.fdNo.equals(fdNo)) return fd;
        return null;
    }

    static Rd rd(String memberId, String rdNo) {
        for (Rd rd : rds)
            if (rd.memberId.equals(memberId) && rd.rdNo.equals(rdNo)) return rd;
        return null;
    }

    static JsonObject entry(String id, double balance, String desc, String type, LocalDate date) {
        JsonObject e = new JsonObject();
        e.addProperty(type.startsWith("Rd") ? "RDTranId" : "FDTransactionId", id);
        e.addProperty("Balance", money(balance));
        e.addProperty("transDesc", desc);
        e.addProperty("TransType", type);
        e.addProperty("TransactionDate", date.toString());
        return e;
    }

    /** The pages of this server are under the region's base, as the app's BASE_URL names it. */
    static String base(BankBackend.Req req) {
        return "MH".equals(req.region) ? "https://mh.backend.example/mh-sdk/rest/"
                : "https://ka.backend.example:8443/ka-sdk/rest/";
    }

    static JsonPrimitive page(String title, String text) {
        return new JsonPrimitive("<html><body><h3>" + title + "</h3><p>" + text + "</p></body></html>");
    }

    static JsonObject denied() {
        return BankBackend.error("403", "Session expired", "You have signed in on another device. Please sign in again.");
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
