/*
 * Part of the bank-backend stand-in (see BankBackend): the endpoints of fixed and recurring deposits.
 * Products and rates come from seed.json ("deposits"). An FD takes its amount from the savings
 * balance, pays its interest out every frequency months and its principal back at maturity; an RD
 * pulls its instalment from savings on each pull date and pays out at maturity. Time is what the
 * calendar says: what fell due since the last look is settled when a member's deposits are read, its
 * savings transactions dated on their due dates (interest credits say "interest", which the interest
 * certificate of Statements counts).
 * FD dates travel as yyyy-MM-dd (createFD's maturitydate as yyyy/MM/dd), RD dates as yyyy-MM-dd.
 */
package bankbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Deposits {

    public static final class Fd {
        public String no, memberId, frequencyDescription, referral;
        public LocalDate opened, maturity, closedOn;
        public double amount, interest, maturityAmount, paidInterest;
        public int tenure, frequencyInMonths, setupId, payouts;
        public boolean flexible, closed, preclosed;
        /** The statement: {FDTransactionId, Balance, transDesc, TransType, TransactionDate, interest}. */
        public final List<JsonObject> rows = new ArrayList<>();
    }

    public static final class Rd {
        public String no, memberId, frequencyDescription, referral, status = "CREATED";
        public LocalDate created, start, maturity, closedOn;
        public double amount, interest, maturityAmount, balance;
        public int tenure, setupId, pulls;
        public boolean flexible, compounding, closed;
        /** The dates of the instalments that were paid. */
        public final List<LocalDate> paidOn = new ArrayList<>();
        /** The statement: {RDTranId, Balance, transDesc, TransType, TransactionDate, interest, PullStatus}. */
        public final List<JsonObject> rows = new ArrayList<>();
    }

    public static final Map<String, Fd> fds = new LinkedHashMap<>();
    public static final Map<String, Rd> rds = new LinkedHashMap<>();
    /** When each deposit OTP was sent: it lives ten minutes, as the app's countdown shows. */
    static final Map<String, Long> otpSent = new HashMap<>();
    static final long OTP_LIFE = 10 * 60 * 1000;
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private static Bank bank;
    private static BankBackend server;

    static void register(BankBackend b) {
        bank = b.bank;
        server = b;

        // FD products with their payout options and rates.
        b.endpoint("getActiveFlexibleFds", req -> {
            if (member(req) == null) return denied();
            JsonArray list = new JsonArray();
            double maxFlexible = 0, maxFixed = 0;
            for (JsonElement e : fd().getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                boolean flexible = p.get("isFlexible").getAsBoolean();
                JsonArray options = new JsonArray();
                for (JsonElement o : p.getAsJsonArray("options")) {
                    JsonObject opt = o.getAsJsonObject().deepCopy();
                    double rate = opt.get("interest").getAsDouble();
                    if (flexible) maxFlexible = Math.max(maxFlexible, rate);
                    else maxFixed = Math.max(maxFixed, rate);
                    options.add(opt);
                }
                JsonObject item = new JsonObject();
                item.addProperty("isFlexible", flexible);
                item.addProperty("tenure", p.get("tenure").getAsInt());
                item.add(flexible ? "FlexibleSubAccountList" : "nonFlexibleSubAccountList", options);
                list.add(item);
            }
            if (list.size() == 0) return BankBackend.error("300", "No Deposit", "No deposit found");
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("FlexibleMaxInterest", plain(maxFlexible));
            o.addProperty("NonFlexibleMaxInterest", plain(maxFixed));
            o.add("accountListMain", list);
            return o;
        });
        b.endpoint("createOTPFDv1_6_5", Deposits::fdOtp);
        b.endpoint("ResendOTPFDv1_6_5", Deposits::fdOtp);
        b.endpoint("createFDv1_6", Deposits::createFd);
        b.endpoint("ViewFDv1_6", req -> {
            Bank.Member m = member(req);
            if (m == null) return denied();
            JsonArray list = new JsonArray();
            for (Fd f : fdsOf(m.memberId)) {
                JsonObject o = new JsonObject();
                o.addProperty("FdNo", f.no);
                o.addProperty("fdAmount", String.valueOf(f.amount));
                o.addProperty("maturityAmount", money(f.maturityAmount));
                o.addProperty("Interest", plain(f.interest));
                o.addProperty("fdDate", f.opened.format(ISO));
                o.addProperty("FullMaturityDate", f.maturity.format(ISO));
                o.addProperty("FrequencyDescription", f.frequencyDescription);
                o.addProperty("FrequencyInMonths", String.valueOf(f.frequencyInMonths));
                o.addProperty("tenure", String.valueOf(f.tenure));
                o.addProperty("IsFlexible", f.flexible);
                o.addProperty("isclosed", f.closed);
                o.addProperty("IsPreclosed", f.preclosed);
                o.addProperty("fdstatementcount", String.valueOf(f.payouts));
                if (!f.closed) {
                    o.addProperty("maturitydate", nextTick(f).format(ISO));
                    o.addProperty("nextpayoutamount", money(nextPayout(f)));
                }
                list.add(o);
            }
            if (list.size() == 0) return BankBackend.error("300", "No Deposit", "No deposit found");
            JsonObject o = BankBackend.codeOnly("200");
            o.add("ViewList", list);
            return o;
        });
        b.endpoint("StatementFDv1_6", req -> {
            Bank.Member m = member(req);
            if (m == null) return denied();
            Fd f = ownFd(m, req.get("fdNo"));
            if (f == null) return BankBackend.codeOnly("300");
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("fdnum", f.no);
            o.addProperty("Tenure", String.valueOf(f.tenure));
            o.addProperty("Interest", plain(f.interest));
            o.addProperty("Frequencyinmonths", String.valueOf(f.frequencyInMonths));
            o.addProperty("isclosed", f.closed);
            if (f.closed) {
                o.addProperty("IsPreclosed", f.preclosed);
                o.addProperty("MaturityDate", f.closedOn.format(ISO));
            } else {
                o.addProperty("nextpayoutamount", money(nextPayout(f)));
                o.addProperty("MaturityDate", nextTick(f).format(ISO));
            }
            JsonArray rows = new JsonArray();
            for (JsonObject r : f.rows) rows.add(r);
            JsonObject trans = new JsonObject();
            trans.add("fdlist", rows);
            o.add("transList", trans);
            return o;
        });
        b.endpoint("sendFDcertificateToMail", req -> {
            Bank.Member m = member(req);
            if (m == null) return denied();
            Fd f = ownFd(m, req.get("fdNo"));
            if (f == null) return BankBackend.codeOnly("300");
            mail(m, "Certificate of FD " + f.no + ": " + money(f.amount) + " at " + plain(f.interest) + "% p.a. from "
                    + f.opened.format(ISO) + " to " + f.maturity.format(ISO) + ", maturity amount " + money(f.maturityAmount)
                    + (f.flexible ? ", breakable" : ", non-breakable"));
            return BankBackend.codeOnly("200");
        });
        b.endpoint("send_Fd_statementV1_6", req -> {
            Bank.Member m = member(req);
            if (m == null) return denied();
            Fd f = ownFd(m, req.get("fdno"));
            if (f == null) return BankBackend.codeOnly("300");
            mail(m, "Statement of FD " + f.no + " (" + f.rows.size() + " rows): " + f.rows);
            return BankBackend.codeOnly("200");
        });
        b.endpoint("getCancelFDv1_6", req -> {
            Bank.Member m = member(req);
            if (m == null) return denied();
            Fd f = ownFd(m, req.get("fdNo"));
            if (f == null || f.closed || !f.flexible) return BankBackend.error("300", "No Deposit", "This deposit cannot be closed.");
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("FDId", f.no);
            o.addProperty("FDAmount", String.valueOf(f.amount));
            o.addProperty("Interest", plain(f.interest));
            o.addProperty("Tenure", String.valueOf(f.tenure));
            o.addProperty("MaturityAmount", money(f.maturityAmount));
            o.addProperty("prematureamount", money(premature(f)));
            o.addProperty("Penalty_per", plain(fd().get("penaltyPercent").getAsDouble()));
            o.addProperty("Charges", plain(fd().get("breakCharges").getAsDouble()));
            o.addProperty("IsFlexible", f.flexible);
            o.addProperty("FrequencyDescription", f.frequencyDescription);
            return o;
        });
        b.endpoint("createOTPFDCancelv1_6_5", req -> breakOtp(req, true));
        b.endpoint("ResendOTPFDCancelv1_6", req -> breakOtp(req, true));
        b.endpoint("ConfirmgetCancelFDv1_6", req -> {
            Bank.Member m = member(req);
            if (m == null) return denied();
            Fd f = ownFd(m, req.get("fdnum"));
            if (f == null || f.closed || !f.flexible) return BankBackend.error("300", "No Deposit", "This deposit cannot be closed.");
            String otp = checkOtp(m, req.get("refno"), req.get("otp"));
            if (otp != null) return BankBackend.codeOnly(otp);
            bank.useOtp(req.get("refno"), req.get("otp"));
            double pay = premature(f);
            double earned = pay + fd().get("breakCharges").getAsDouble() - f.amount + f.paidInterest;
            f.closed = f.preclosed = true;
            f.closedOn = LocalDate.now();
            bank.credit(m, pay, "FD " + f.no + " closed before maturity");
            f.rows.add(row(f, pay, "Closed before maturity, paid to savings", "FD Closed", f.closedOn, earned));
            return BankBackend.codeOnly("200");
        });

        // RD products, limits and the compounding rule.
        b.endpoint("getActiveRdsNew", req -> {
            if (member(req) == null) return denied();
            JsonObject s = rd();
            JsonArray list = new JsonArray();
            double maxFlexible = 0, maxFixed = 0;
            for (JsonElement e : s.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("isFlexible").getAsBoolean()) maxFlexible = Math.max(maxFlexible, p.get("interest").getAsDouble());
                else maxFixed = Math.max(maxFixed, p.get("interest").getAsDouble());
                list.add(p.deepCopy());
            }
            if (list.size() == 0) return BankBackend.error("300", "No Deposit", "No deposit found");
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("RDFlexibleMaxInterest", plain(maxFlexible));
            o.addProperty("RDNonFlexibleMaxInterest", plain(maxFixed));
            o.addProperty("MinRDAmount", s.get("minAmount").getAsLong());
            o.addProperty("MaxRDAmmount", s.get("maxAmount").getAsLong());
            o.addProperty("Iscompounding", s.get("compounding").getAsBoolean());
            o.add("accountListMain", list);
            return o;
        });
        b.endpoint("createOTPRDSDK", Deposits::rdOtp);
        b.endpoint("createResendOTPRD", Deposits::rdOtp);
        b.endpoint("createRD", Deposits::createRd);
        b.endpoint("ViewRD", req -> {
            Bank.Member m = member(req);
            if (m == null) return denied();
            JsonArray list = new JsonArray();
            for (Rd r : rdsOf(m.memberId)) {
                JsonObject o = new JsonObject();
                o.addProperty("RDNo", r.no);
                o.addProperty("RDAmount", String.valueOf(r.amount));
                o.addProperty("Interest", plain(r.interest));
                o.addProperty("maturityAmount", money(r.maturityAmount));
                o.addProperty("IsBreakable", r.flexible);
                o.addProperty("status", r.status);
                o.addProperty("RDDate", r.start.format(ISO));
                o.addProperty("maturitydate", r.maturity.format(ISO));
                o.addProperty("NextPullDate", nextPull(r));
                o.addProperty("RDBalance", money(r.balance));
                o.addProperty("tenure", String.valueOf(r.tenure));
                o.addProperty("rdstatementcount", String.valueOf(r.paidOn.size()));
                list.add(o);
            }
            if (list.size() == 0) return BankBackend.error("300", "No Deposit", "No deposit found");
            JsonObject o = BankBackend.codeOnly("200");
            o.add("ViewList", list);
            return o;
        });
        b.endpoint("StatementRD", req -> {
            Bank.Member m = member(req);
            if (m == null) return denied();
            Rd r = ownRd(m, req.get("rdNo"));
            if (r == null) return BankBackend.codeOnly("300");
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("rdnum", r.no);
            o.addProperty("Interest", plain(r.interest));
            o.addProperty("Status", r.status);
            o.addProperty("NextPullDate", nextPull(r));
            o.addProperty("MaturityDate", (r.closed ? r.closedOn : r.maturity).format(ISO));
            JsonArray rows = new JsonArray();
            for (JsonObject row : r.rows) rows.add(row);
            JsonObject trans = new JsonObject();
            trans.add("rdlist", rows);
            o.add("transList", trans);
            return o;
        });
        b.endpoint("sendRDcertificateToMail", req -> {
            Bank.Member m = member(req);
            if (m == null) return denied();
            Rd r = ownRd(m, req.get("rdNo"));
            if (r == null) return BankBackend.codeOnly("300");
            mail(m, "Certificate of RD " + r.no + ": " + money(r.amount) + " a month at " + plain(r.interest) + "% p.a. from "
                    + r.start.format(ISO) + " to " + r.maturity.format(ISO) + ", deposited " + money(r.balance)
                    + (r.flexible ? ", breakable" : ", non-breakable"));
            return BankBackend.codeOnly("200");
        });
        b.endpoint("send_RD_statement", req -> {
            Bank.Member m = member(req);
            if (m == null) return denied();
            Rd r = ownRd(m, req.get("rdno"));
            if (r == null) return BankBackend.codeOnly("300");
            mail(m, "Statement of RD " + r.no + " (" + r.rows.size() + " rows): " + r.rows);
            return BankBackend.codeOnly("200");
        });
        b.endpoint("getCancelRD", req -> {
            Bank.Member m = member(req);
            if (m == null) return denied();
            Rd r = ownRd(m, req.get("rdNo"));
            if (r == null || r.closed || !r.flexible) return BankBackend.error("300", "No Deposit", "This deposit cannot be closed.");
            double penalty = rd().get("penaltyPercent").getAsDouble();
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("RDId", r.no);
            o.addProperty("RDAmount", String.valueOf(r.amount));
            o.addProperty("Interest", plain(r.interest));
            o.addProperty("Tenure", String.valueOf(r.tenure));
            o.addProperty("MaturityAmount", money(r.maturityAmount));
            o.addProperty("prematureamount", money(premature(r)));
            o.addProperty("Penalty", plain(penalty));
            o.addProperty("BreakableCharges", plain(rd().get("breakCharges").getAsDouble()));
            o.addProperty("BreakableInterest", plain(Math.max(r.interest - penalty, 0)));
            o.addProperty("IsBreakable", r.flexible);
            o.addProperty("Description", r.frequencyDescription);
            return o;
        });
        b.endpoint("createOTPRDCancel", req -> breakOtp(req, false));
        b.endpoint("ResendOTPRDCancel", req -> breakOtp(req, false));
        b.endpoint("ConfirmgetCancelRD", req -> {
            Bank.Member m = member(req);
            if (m == null) return denied();
            Rd r = ownRd(m, req.get("Rdnum"));
            if (r == null || r.closed || !r.flexible) return BankBackend.error("300", "No Deposit", "This deposit cannot be closed.");
            String otp = checkOtp(m, req.get("refno"), req.get("otp"));
            if (otp != null) return BankBackend.codeOnly(otp);
            bank.useOtp(req.get("refno"), req.get("otp"));
            double pay = premature(r);
            r.closed = true;
            r.status = "PRECLOSED";
            r.closedOn = LocalDate.now();
            bank.credit(m, pay, "RD " + r.no + " closed before maturity");
            r.rows.add(rdRow(r, pay, "Closed before maturity, paid to savings", "Closed", r.closedOn,
                    pay + rd().get("breakCharges").getAsDouble() - r.balance, "PRECLOSED"));
            return BankBackend.codeOnly("200");
        });
    }

    /** The member's FDs, with what fell due settled. */
    public static List<Fd> fdsOf(String memberId) {
        List<Fd> out = new ArrayList<>();
        synchronized (bank) {
            for (Fd f : fds.values())
                if (f.memberId.equals(memberId)) {
                    settle(f);
                    out.add(f);
                }
        }
        return out;
    }

    /** The member's RDs, with the pulls and payouts that fell due settled. */
    public static List<Rd> rdsOf(String memberId) {
        List<Rd> out = new ArrayList<>();
        synchronized (bank) {
            for (Rd r : rds.values())
                if (r.memberId.equals(memberId)) {
                    settle(r);
                    out.add(r);
                }
        }
        return out;
    }

    // ---- FD ----

    private static JsonElement fdOtp(BankBackend.Req req) {
        Bank.Member m = member(req);
        if (m == null) return denied();
        JsonObject option = fdOption(Boolean.parseBoolean(req.get("isFlexible")), intOf(req.get("tenure")), intOf(req.get("frequency")), req.get("interest"));
        double amount = number(req.get("fdAmount"));
        if (option == null || amount < fd().get("minAmount").getAsDouble() || amount > fd().get("maxAmount").getAsDouble())
            return BankBackend.error("300", "No Deposit", "No deposit found");
        return otpAnswer(m);
    }

    private static JsonElement createFd(BankBackend.Req req) {
        Bank.Member m = member(req);
        if (m == null) return denied();
        JsonObject product = null, option = null;
        for (JsonElement e : fd().getAsJsonArray("products"))
            for (JsonElement o : e.getAsJsonObject().getAsJsonArray("options"))
                if (String.valueOf(o.getAsJsonObject().get("id").getAsInt()).equals(req.get("frequencySetupId"))) {
                    product = e.getAsJsonObject();
                    option = o.getAsJsonObject();
                }
        double amount = number(req.get("fdAmount"));
        if (option == null || product.get("isFlexible").getAsBoolean() != Boolean.parseBoolean(req.get("isFlexible"))
                || product.get("tenure").getAsInt() != intOf(req.get("tenure")) || option.get("interest").getAsDouble() != number(req.get("interest"))
                || amount < fd().get("minAmount").getAsDouble() || amount > fd().get("maxAmount").getAsDouble())
            return BankBackend.error("300", "No Deposit", "No deposit found");
        String otp = checkOtp(m, req.get("refNo"), req.get("otp"));
        if (otp != null) return BankBackend.codeOnly(otp);
        if (m.balance < amount) return BankBackend.codeOnly("305");
        bank.useOtp(req.get("refNo"), req.get("otp"));
        Fd f = new Fd();
        f.no = bank.nextId("");
        f.memberId = m.memberId;
        f.amount = amount;
        f.interest = option.get("interest").getAsDouble();
        f.tenure = product.get("tenure").getAsInt();
        f.frequencyInMonths = option.get("frequencyInMonths").getAsInt();
        f.frequencyDescription = option.get("frequencyDescription").getAsString();
        f.setupId = option.get("id").getAsInt();
        f.flexible = product.get("isFlexible").getAsBoolean();
        f.referral = req.get("Refercode");
        f.opened = LocalDate.now();
        // The date the app showed the member, sent as yyyy/MM/dd; the term's end when it is missing.
        try {
            f.maturity = LocalDate.parse(req.get("maturitydate"), DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        } catch (Exception e) {
            f.maturity = f.opened.plusMonths(f.tenure);
        }
        // Simple interest over the term, as the app computes it.
        f.maturityAmount = round(amount + amount * f.interest / 100 * f.tenure / 12);
        bank.debit(m, amount, "FD " + f.no + " opened");
        f.rows.add(row(f, amount, "Opened from savings", "FD Opening Amount", f.opened, 0));
        fds.put(f.no, f);
        JsonObject o = BankBackend.codeOnly("200");
        o.addProperty("fdNo", f.no);
        return o;
    }

    private static JsonObject fdOption(boolean flexible, int tenure, int frequency, String interest) {
        for (JsonElement e : fd().getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("isFlexible").getAsBoolean() != flexible || p.get("tenure").getAsInt() != tenure) continue;
            for (JsonElement o : p.getAsJsonArray("options"))
                if (o.getAsJsonObject().get("frequencyInMonths").getAsInt() == frequency
                        && o.getAsJsonObject().get("interest").getAsDouble() == number(interest)) return o.getAsJsonObject();
        }
        return null;
    }

    private static double perPayout(Fd f) {
        return round(f.amount * f.interest / 100 * f.frequencyInMonths / 12);
    }

    /** The next payout date: the next frequency step, or the maturity date. */
    private static LocalDate nextTick(Fd f) {
        LocalDate next = f.opened.plusMonths((long) (f.payouts + 1) * f.frequencyInMonths);
        return next.isBefore(f.maturity) ? next : f.maturity;
    }

    private static double nextPayout(Fd f) {
        return nextTick(f).equals(f.maturity) ? round(f.maturityAmount - f.amount - f.paidInterest) : perPayout(f);
    }

    /** Pays the interest that fell due to savings, and at maturity what is left with the principal. */
    static void settle(Fd f) {
        Bank.Member m = bank.member(f.memberId);
        LocalDate today = LocalDate.now();
        while (!f.closed) {
            LocalDate next = nextTick(f);
            if (next.isAfter(today)) break;
            double interest = nextPayout(f);
            dated(bank.credit(m, interest, "FD " + f.no + " interest"), next);
            if (next.isBefore(f.maturity)) {
                f.paidInterest += interest;
                f.payouts++;
                f.rows.add(row(f, interest, "Interest paid to savings", "FD Intrest", next, interest));
            } else {
                dated(bank.credit(m, f.amount, "FD " + f.no + " matured, principal returned"), next);
                f.paidInterest += interest;
                f.payouts++;
                f.rows.add(row(f, interest, "Interest paid to savings", "FD Intrest", next, interest));
                f.rows.add(row(f, f.amount, "Matured, paid to savings", "FD Closed", next, 0));
                f.closed = true;
                f.closedOn = next;
            }
        }
    }

    /**
     * What breaking pays: the principal with interest at the rate less the penalty for the whole
     * months held, less the interest already paid out and the charges.
     */
    static double premature(Fd f) {
        long months = ChronoUnit.MONTHS.between(f.opened, LocalDate.now());
        double rate = Math.max(f.interest - fd().get("penaltyPercent").getAsDouble(), 0);
        double pay = f.amount + f.amount * rate / 100 * months / 12 - f.paidInterest - fd().get("breakCharges").getAsDouble();
        return round(Math.max(pay, 0));
    }

    private static Fd ownFd(Bank.Member m, String no) {
        Fd f = no == null ? null : fds.get(no.trim());
        if (f == null || !f.memberId.equals(m.memberId)) return null;
        settle(f);
        return f;
    }

    // ---- RD ----

    private static JsonElement rdOtp(BankBackend.Req req) {
        Bank.Member m = member(req);
        if (m == null) return denied();
        if (rdProduct(null, req) == null) return BankBackend.error("300", "No Deposit", "No deposit found");
        return otpAnswer(m);
    }

    /** The RD product the request names (by id when given), when the amount is within the limits. */
    private static JsonObject rdProduct(String id, BankBackend.Req req) {
        double amount = number(req.get("RDAmount") != null ? req.get("RDAmount") : req.get("RdAmount"));
        if (amount < rd().get("minAmount").getAsDouble() || amount > rd().get("maxAmount").getAsDouble()) return null;
        for (JsonElement e : rd().getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if ((id == null || String.valueOf(p.get("id").getAsInt()).equals(id))
                    && p.get("isFlexible").getAsBoolean() == Boolean.parseBoolean(req.get("isFlexible"))
                    && p.get("tenure").getAsInt() == intOf(req.get("tenure"))
                    && p.get("interest").getAsDouble() == number(req.get("interest"))) return p;
        }
        return null;
    }

    private static JsonElement createRd(BankBackend.Req req) {
        Bank.Member m = member(req);
        if (m == null) return denied();
        JsonObject p = rdProduct(req.get("RdSetupId"), req);
        LocalDate start;
        try {
            start = LocalDate.parse(req.get("NextPullDate"), ISO);
        } catch (Exception e) {
            start = null;
        }
        if (p == null || start == null) return BankBackend.error("300", "No Deposit", "No deposit found");
        // The first pull can't be in the past, nor today once the day's cut-off has passed.
        LocalDateTime now = LocalDateTime.now();
        if (start.isBefore(now.toLocalDate()) || (start.equals(now.toLocalDate()) && now.getHour() >= rd().get("cutoffHour").getAsInt()))
            return BankBackend.codeOnly(RD_TIME_OUT);
        String otp = checkOtp(m, req.get("refNo"), req.get("otp"));
        if (otp != null) return BankBackend.codeOnly(otp);
        double amount = number(req.get("RdAmount"));
        if (m.balance < amount) return BankBackend.codeOnly("305");
        bank.useOtp(req.get("refNo"), req.get("otp"));
        Rd r = new Rd();
        r.no = bank.nextId("");
        r.memberId = m.memberId;
        r.amount = amount;
        r.interest = p.get("interest").getAsDouble();
        r.tenure = p.get("tenure").getAsInt();
        r.setupId = p.get("id").getAsInt();
        r.flexible = p.get("isFlexible").getAsBoolean();
        r.frequencyDescription = p.get("frequencydescription").getAsString();
        r.compounding = rd().get("compounding").getAsBoolean();
        r.referral = req.get("Refercode");
        r.created = LocalDate.now();
        r.start = start;
        r.maturity = start.plusMonths(r.tenure);
        r.maturityAmount = round(payout(r, r.tenure));
        r.rows.add(rdRow(r, amount, "RD opened, " + money(amount) + " on the " + start.getDayOfMonth() + "th of every month",
                "Opened", r.created, 0, "CREATED"));
        rds.put(r.no, r);
        settle(r);
        JsonObject o = BankBackend.codeOnly("200");
        o.addProperty("RDNo", r.no);
        return o;
    }

    private static final String RD_TIME_OUT = "322";

    /** What n instalments come to at maturity, by the product's rule (the app's own formulas). */
    public static double payout(Rd r, int n) {
        double total = 0;
        if (r.compounding) {
            for (int month = 1; month <= n; month++) {
                total += r.amount;
                total += total * r.interest / 1200;
            }
            return total;
        }
        total = r.amount * n;
        for (int i = 1; i <= n; i++) total += r.amount * i * r.interest / 1200;
        return total;
    }

    private static String nextPull(Rd r) {
        return r.closed || r.pulls >= r.tenure ? "" : r.start.plusMonths(r.pulls).format(ISO);
    }

    /** Pulls the instalments that fell due from savings (a short balance fails the pull), and pays out at maturity. */
    static void settle(Rd r) {
        Bank.Member m = bank.member(r.memberId);
        LocalDate today = LocalDate.now();
        while (!r.closed && r.pulls < r.tenure) {
            LocalDate due = r.start.plusMonths(r.pulls);
            if (due.isAfter(today)) break;
            boolean paid = dated(bank.debit(m, r.amount, "RD " + r.no + " instalment"), due) != null;
            if (paid) {
                r.balance += r.amount;
                r.paidOn.add(due);
                r.status = "INPROGRESS";
            }
            r.pulls++;
            r.rows.add(rdRow(r, r.amount, paid ? "Instalment from savings" : "Instalment failed: insufficient balance",
                    "Instalment", due, 0, paid ? "SUCCESS" : "FAILED"));
        }
        if (!r.closed && r.pulls >= r.tenure && !r.maturity.isAfter(today)) {
            double pay = round(payout(r, r.paidOn.size()));
            dated(bank.credit(m, r.balance, "RD " + r.no + " matured, instalments returned"), r.maturity);
            dated(bank.credit(m, round(pay - r.balance), "RD " + r.no + " interest"), r.maturity);
            r.rows.add(rdRow(r, pay, "Matured, paid to savings", "Interest", r.maturity, round(pay - r.balance), "RD INTEREST CREDITED"));
            r.closed = true;
            r.status = "COMPLETED";
            r.closedOn = r.maturity;
        }
    }

    /** Breaking pays the instalments back with interest at the rate less the penalty for the months each was held, less the charges. */
    static double premature(Rd r) {
        double rate = Math.max(r.interest - rd().get("penaltyPercent").getAsDouble(), 0);
        double pay = r.balance;
        for (LocalDate d : r.paidOn) pay += r.amount * rate / 1200 * ChronoUnit.MONTHS.between(d, LocalDate.now());
        return round(Math.max(pay - rd().get("breakCharges").getAsDouble(), 0));
    }

    private static Rd ownRd(Bank.Member m, String no) {
        Rd r = no == null ? null : rds.get(no.trim());
        if (r == null || !r.memberId.equals(m.memberId)) return null;
        settle(r);
        return r;
    }

    // ---- shared ----

    /** An OTP for breaking a deposit the member may break. */
    private static JsonElement breakOtp(BankBackend.Req req, boolean isFd) {
        Bank.Member m = member(req);
        if (m == null) return denied();
        if (isFd) {
            Fd f = ownFd(m, req.get("fdAccountNo"));
            if (f == null || f.closed || !f.flexible) return BankBackend.error("300", "No Deposit", "This deposit cannot be closed.");
        } else {
            Rd r = ownRd(m, req.get("RdAccountNo"));
            if (r == null || r.closed || !r.flexible) return BankBackend.error("300", "No Deposit", "This deposit cannot be closed.");
        }
        return otpAnswer(m);
    }

    private static JsonObject otpAnswer(Bank.Member m) {
        Bank.Otp otp = bank.sendOtp(m.mobile, m.memberId, 5);
        otpSent.put(otp.refNo, System.currentTimeMillis());
        JsonObject o = BankBackend.codeOnly("200");
        o.addProperty("refNo", otp.refNo);
        return o;
    }

    /** null when the OTP with this reference is the member's, live and right; else the app's code (306 expired, 307 wrong). */
    private static String checkOtp(Bank.Member m, String refNo, String code) {
        Bank.Otp otp = refNo == null ? null : bank.otps.get(refNo.trim());
        if (otp == null || !m.memberId.equals(otp.memberId)) return "307";
        Long sent = otpSent.get(otp.refNo);
        if (sent != null && System.currentTimeMillis() - sent > OTP_LIFE) {
            bank.otps.remove(otp.refNo);
            return "306";
        }
        return otp.code.equals(code) ? null : "307";
    }

    /** The member whose session the headers carry, when the request is for that member. */
    private static Bank.Member member(BankBackend.Req req) {
        Bank.Member m = bank.authorised(req);
        String id = req.get("membarId");
        return m == null || (id != null && !id.trim().equals(m.memberId)) ? null : m;
    }

    private static JsonObject denied() {
        return BankBackend.error("403", "Session expired", "Your session has expired. Please log in again.");
    }

    /** A payout or pull settled late happened on its due date: its transaction says so. */
    private static Bank.Txn dated(Bank.Txn t, LocalDate due) {
        if (t != null) t.date = due.format(ISO) + t.date.substring(10);
        return t;
    }

    private static void mail(Bank.Member m, String text) {
        server.log("Mail to " + m.email + ": " + text);
    }

    private static JsonObject row(Fd f, double amount, String desc, String type, LocalDate date, double interest) {
        JsonObject o = new JsonObject();
        o.addProperty("FDTransactionId", "FD" + f.no + "-" + f.rows.size());
        o.addProperty("Balance", money(amount));
        o.addProperty("transDesc", desc);
        o.addProperty("TransType", type);
        o.addProperty("TransactionDate", date.format(ISO));
        o.addProperty("interest", round(interest));
        return o;
    }

    private static JsonObject rdRow(Rd r, double amount, String desc, String type, LocalDate date, double interest, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("RDTranId", "RD" + r.no + "-" + r.rows.size());
        o.addProperty("Balance", money(amount));
        o.addProperty("transDesc", desc);
        o.addProperty("TransType", type);
        o.addProperty("TransactionDate", date.format(ISO));
        o.addProperty("interest", round(interest));
        o.addProperty("PullStatus", status);
        return o;
    }

    private static JsonObject fd() {
        return bank.seed.getAsJsonObject("deposits").getAsJsonObject("fd");
    }

    private static JsonObject rd() {
        return bank.seed.getAsJsonObject("deposits").getAsJsonObject("rd");
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static int intOf(String s) {
        return (int) number(s);
    }

    static double round(double x) {
        return Math.round(x * 100) / 100.0;
    }

    static String money(double x) {
        return String.format(Locale.US, "%.2f", x);
    }

    /** 7.5 as "7.5", 7.0 as "7". */
    static String plain(double x) {
        return BigDecimal.valueOf(x).stripTrailingZeros().toPlainString();
    }
}
