/*
 * Part of the bank-backend stand-in (see BankBackend): the endpoints of bill payment, recharge and complaints.
 * Billers, categories, operators, circles, number series, plans and promo codes come from seed.json
 * ("billpay"); fetched bills, OTP-confirmed payments (debited from the savings balance) and
 * complaints are kept here. Each screen reads a payment's status in its own spelling.
 */
package bankbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

final class BillPay {
    /** A bill payment or recharge as the society recorded it. status: Approve, Failed or inprogress. */
    static final class Payment {
        String id, memberId, billType, operator, billerId, number, customerName, circle, planType, planDesc;
        String requestId, status, date, billNumber, billPeriod, billDate, dueDate, promo, refNo;
        double amount, fee, discount, debited;
    }

    static final class Complaint {
        String id, memberId, type, txnRef, reason, description, status;
    }

    static final List<Payment> payments = new ArrayList<>();
    /** OTP requests waiting for their OTP, by refNo: what the member asked to pay. */
    static final Map<String, Payment> pending = new HashMap<>();
    /** Payments made, by the refNo whose OTP paid them (Volley resends a timed-out payment). */
    static final Map<String, Payment> paidByRef = new HashMap<>();
    /** Bills fetched, by billerId|number: {TransactionId, BillAmount (still due), BillNumber, ...}. */
    static final Map<String, JsonObject> bills = new HashMap<>();
    /** The discount each member was quoted per promo code and amount: memberId -> "name|amount" -> discount. */
    static final Map<String, Map<String, Double>> quoted = new HashMap<>();
    static final List<Complaint> complaints = new ArrayList<>();

    static void register(BankBackend b) {
        Bank bank = b.bank;
        JsonObject seed = bank.seed.getAsJsonObject("billpay");

        b.endpoint("getAllBillertypesLastTenTxns", req -> {
            // The hub reads the code inside "list" (and a 403's Title and Message outside it).
            Bank.Member m = member(bank, req, req.get("membarId"));
            if (m == null) return wrap1("list", BankBackend.codeOnly("403"), expired());
            JsonObject list = BankBackend.codeOnly("200");
            JsonArray rows = new JsonArray();
            for (Payment p : latest(m, p -> true, 10)) {
                JsonObject r = new JsonObject();
                r.addProperty("billtype", p.billType);
                r.addProperty("operator", p.operator);
                r.addProperty("inputamount", money(p.amount));
                r.addProperty("billerId", p.billerId);
                r.addProperty("inputparamValue", p.number);
                r.addProperty("status", listStatus(p));
                if ("Prepaid".equals(p.billType)) r.addProperty("serverTransactionId", p.id);
                r.addProperty("TransactionDate", p.date);
                rows.add(r);
            }
            list.add("lasttxns", rows);
            list.add("billerTypes", seed.getAsJsonArray("categories").deepCopy());
            return wrap1("list", list);
        });
        b.endpoint("getLastTenBbpsTxns", req -> {
            Bank.Member m = member(bank, req, req.get("membarId"));
            return m == null ? expired() : txnList(latest(m, p -> true, 10));
        });
        b.endpoint("getFilterBbpsTxns", req -> {
            Bank.Member m = member(bank, req, req.get("CustomerId"));
            if (m == null) return expired();
            String type = String.valueOf(req.get("tranxType"));
            Predicate<Payment> match;
            if (type.equals("Date")) {
                Date from = parse("yyyy-M-d HH:mm:ss.SSS", req.get("startDate")), to = parse("yyyy-M-d HH:mm:ss.SSS", req.get("endDate"));
                if (from == null || to == null) return BankBackend.codeOnly("300");
                match = p -> !parse("yyyy-MM-dd HH:mm:ss", p.date).before(from) && !parse("yyyy-MM-dd HH:mm:ss", p.date).after(to);
            } else if (type.equals("TransactionId")) {
                String id = String.valueOf(req.get("tranxId")).trim();
                match = p -> p.id.equalsIgnoreCase(id);
            } else if (type.equals("Provider")) {
                String name = String.valueOf(req.get("Providername")).trim().toLowerCase(Locale.ROOT);
                match = p -> !name.isEmpty() && (p.operator.toLowerCase(Locale.ROOT).contains(name) || p.billType.toLowerCase(Locale.ROOT).contains(name));
            } else if (type.equals("MobileNumOrCustId")) {
                String number = String.valueOf(req.get("fronendcustid")).trim();
                match = p -> p.number.equals(number);
            } else {
                return BankBackend.codeOnly("300");
            }
            return txnList(latest(m, match, Integer.MAX_VALUE));
        });

        // Categories, billers, bills and fees.
        b.endpoint("GetBillersByCategoryForApp", req -> {
            if (bank.authorised(req) == null) return expired();
            JsonArray rows = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("billers")) {
                JsonObject s = e.getAsJsonObject();
                if (!String.valueOf(s.get("category").getAsInt()).equals(req.get("categoryId"))) continue;
                JsonObject r = new JsonObject();
                r.addProperty("Id", rows.size() + 1);
                for (String k : new String[]{"BillerMode", "BillerId", "BillerName", "PaymentAmtExactness"})
                    r.addProperty(k, s.get(k).getAsString());
                r.addProperty("BillerCategoryDesc", categoryName(seed, s.get("category").getAsInt()));
                r.addProperty("BillerCategory", s.get("category").getAsInt());
                r.addProperty("AcceptAdHocPayment", s.get("AcceptAdHocPayment").getAsBoolean());
                rows.add(r);
            }
            if (rows.size() == 0) return BankBackend.codeOnly("300");
            return wrap("Response", rows);
        });
        b.endpoint("SendBillFetchRequestForApp", req -> {
            if (bank.authorised(req) == null) return expired();
            JsonObject biller = find(seed.getAsJsonArray("billers"), req.get("billerId"));
            String number = String.valueOf(req.get("customerParams")).replaceAll("\\s", "");
            if (biller == null || !"1".equals(biller.get("BillerMode").getAsString())) return error506("This biller does not present bills; enter the amount to pay.");
            if (!number.matches("\\d{6,12}")) return error506("Enter a valid consumer number.");
            JsonObject bill = bills.get(biller.get("BillerId").getAsString() + "|" + number);
            if (bill == null) {
                // The biller's bill for this number: its base charge plus the usage the number's digits stand for.
                double amount = biller.get("billBase").getAsDouble() + Long.parseLong(number) % biller.get("billSpread").getAsLong();
                Bank.Member owner = bank.byMobile(number);
                bill = new JsonObject();
                bill.addProperty("BillAmount", money(amount));
                bill.addProperty("BillNumber", bank.nextId("BN"));
                bill.addProperty("CustomerName", owner != null ? owner.name : "Consumer " + number.substring(number.length() - 4));
                bill.addProperty("TransactionId", bank.nextId("BF"));
                bill.addProperty("BillPeriod", Bank.now("MMM yyyy"));
                bill.addProperty("BillDate", day(-5));
                bill.addProperty("BillDueDate", day(10));
                bills.put(biller.get("BillerId").getAsString() + "|" + number, bill);
            }
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("billerId", biller.get("BillerId").getAsString());
            o.add("response", bill.deepCopy());
            return o;
        });
        b.endpoint("CalculateConvenienceFeesForApp", req -> {
            if (bank.authorised(req) == null) return expired();
            JsonObject biller = find(seed.getAsJsonArray("billers"), req.get("billerId"));
            Double amount = number(req.get("billAmount"));
            if (biller == null || amount == null) return error506("Unknown biller or amount.");
            JsonObject r = new JsonObject();
            r.addProperty("Response", money(fee(biller, amount)));
            JsonObject o = BankBackend.codeOnly("200");
            o.add("response", r);
            return o;
        });

        // Prepaid recharge: circles, operators, the number's operator, plans.
        b.endpoint("getPrepaidBillerCircles", req -> {
            if (bank.authorised(req) == null) return expired();
            JsonArray rows = new JsonArray();
            for (JsonElement c : seed.getAsJsonArray("circles")) {
                JsonObject r = new JsonObject();
                r.addProperty("Operator", "");
                r.addProperty("OperatorLogo", "");
                r.add("State", c);
                rows.add(r);
            }
            JsonObject o = BankBackend.codeOnly("200");
            o.add("Response", rows);
            return o;
        });
        b.endpoint("getAllPrepaidBillersAndStates", req -> {
            if (bank.authorised(req) == null) return expired();
            JsonArray rows = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("operators")) {
                JsonObject r = new JsonObject();
                r.add("BillerId", e.getAsJsonObject().get("BillerId"));
                r.add("BillerName", e.getAsJsonObject().get("BillerName"));
                rows.add(r);
            }
            JsonObject o = BankBackend.codeOnly("200");
            o.add("Response", rows);
            return o;
        });
        b.endpoint("mnpRequestAndRecent5TxnsForApp", req -> {
            Bank.Member m = member(bank, req, req.get("memberId"));
            if (m == null) return expired();
            String number = String.valueOf(req.get("mobileNo"));
            JsonObject series = seed.getAsJsonObject("series");
            JsonArray hit = number.length() == 10 && series.has(number.substring(0, 5)) ? series.getAsJsonArray(number.substring(0, 5)) : null;
            if (hit == null) return BankBackend.codeOnly("300");
            JsonObject operator = find(seed.getAsJsonArray("operators"), hit.get(0).getAsString());
            JsonObject mnp = new JsonObject();
            mnp.add("currentLocation", hit.get(1));
            mnp.add("currentOperator", operator.get("BillerName"));
            mnp.add("currentOptBillerId", operator.get("BillerId"));
            JsonArray rows = new JsonArray();
            for (Payment p : latest(m, p -> "Prepaid".equals(p.billType) && p.number.equals(number), 5)) {
                JsonObject r = new JsonObject();
                r.addProperty("BillType", p.billType);
                r.addProperty("Operator", p.operator);
                r.addProperty("BillAmount", money(p.amount));
                r.addProperty("Circle", p.circle);
                r.addProperty("BillerId", p.billerId);
                r.addProperty("BillpayId", p.number);
                r.addProperty("CustomerName", p.customerName);
                r.addProperty("TransactionDate", p.date);
                r.addProperty("IsOnline", true);
                rows.add(r);
            }
            JsonObject list = BankBackend.codeOnly("200");
            list.add("lasttxns", rows);
            JsonObject o = wrap("mnpResponse", mnp);
            o.add("list", list);
            return o;
        });
        b.endpoint("billerPrepaidplanFetchForApp", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null) return expired();
            // The request id carries the member's mobile number ("SPARK" + number + time).
            if (!String.valueOf(req.get("requestId")).startsWith("SPARK" + m.mobile)) return BankBackend.codeOnly("602");
            JsonObject ask = req.json == null ? null : req.json.getAsJsonObject("rechargePlanRequest");
            JsonObject operator = ask == null ? null : find(seed.getAsJsonArray("operators"), str(ask, "billerId"));
            if (operator == null || !seed.getAsJsonArray("circles").contains(ask.get("circle"))) return BankBackend.codeOnly("300");
            JsonObject plans = new JsonObject();
            plans.add("rechargePlansDetails", seed.getAsJsonArray("plans").deepCopy());
            return wrap("rechargePlanResponse", wrap1("rechargePlan", plans));
        });

        // Promo codes.
        b.endpoint("getActivePromoCodes", req -> {
            Bank.Member m = member(bank, req, req.get("CustomerId"));
            if (m == null) return expired();
            JsonArray rows = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("promos")) {
                JsonObject p = e.getAsJsonObject();
                if (!p.get("active").getAsBoolean() || usesLeft(m, p) <= 0) continue;
                JsonObject r = new JsonObject();
                for (String k : new String[]{"Promocodename", "description", "promocodeid", "Type"}) r.add(k, p.get(k));
                rows.add(r);
            }
            if (rows.size() == 0) return BankBackend.codeOnly("300");
            JsonObject o = BankBackend.codeOnly("200");
            o.add("list", rows);
            return o;
        });
        b.endpoint("calculatePromocode", req -> {
            Bank.Member m = member(bank, req, req.get("CustomerId"));
            if (m == null) return expired();
            JsonObject p = null;
            for (JsonElement e : seed.getAsJsonArray("promos"))
                if (e.getAsJsonObject().get("Promocodename").getAsString().equalsIgnoreCase(String.valueOf(req.get("PromocodeName")).trim())) p = e.getAsJsonObject();
            Double amount = number(req.get("Billamount"));
            if (p == null) return BankBackend.codeOnly("507");
            if (!p.get("active").getAsBoolean() || amount == null) return BankBackend.codeOnly("505");
            String name = p.get("Promocodename").getAsString();
            if (usesLeft(m, p) <= 0) return message("509", "You have already used " + name + ".");
            if (amount < p.get("min").getAsDouble()) return message("509", name + " applies to payments of Rs." + money(p.get("min").getAsDouble()) + " or more.");
            double discount = p.get("Type").getAsString().equals("PERCENT")
                    ? Math.min(Math.floor(amount * p.get("value").getAsDouble()) / 100, p.get("max").getAsDouble()) : p.get("value").getAsDouble();
            if (m.balance < amount - discount) return BankBackend.codeOnly("305");
            quoted.computeIfAbsent(m.memberId, k -> new HashMap<>()).put(name + "|" + money(amount), discount);
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("DiscountAmount", money(discount));
            o.addProperty("PromocodeName", name);
            return o;
        });

        // Paying: an OTP for what the member asked to pay, then the payment with that OTP.
        b.endpoint("otpForPrepaidBillPayment", req -> prepaidOtp(b, seed, req, null));
        b.endpoint("resendOtpForPrepaidBillPayment", req -> prepaidOtp(b, seed, req, "resend"));
        b.endpoint("otpForBillPayment", req -> {
            Bank.Member m = member(bank, req, req.get("customerID"));
            if (m == null) return expired();
            JsonObject biller = find(seed.getAsJsonArray("billers"), req.get("billerId"));
            Double amount = number(req.get("billAmount"));
            if (biller == null || amount == null || amount <= 0) return error506("Unknown biller or amount.");
            Payment p = new Payment();
            p.billType = opt(req.get("billtype"));
            p.operator = biller.get("BillerName").getAsString();
            p.billerId = biller.get("BillerId").getAsString();
            p.number = String.valueOf(req.get("customerParams"));
            p.customerName = String.valueOf(req.get("customerName"));
            p.amount = amount;
            p.fee = fee(biller, amount);
            p.requestId = opt(req.get("referenceId"));
            JsonObject bill = bills.get(p.billerId + "|" + p.number);
            if (bill != null && bill.get("TransactionId").getAsString().equals(p.requestId)) {
                if (bill.get("BillAmount").getAsDouble() <= 0) return error506("This bill is already paid.");
                p.billNumber = bill.get("BillNumber").getAsString();
                p.billPeriod = bill.get("BillPeriod").getAsString();
                p.billDate = bill.get("BillDate").getAsString();
                p.dueDate = bill.get("BillDueDate").getAsString();
            }
            double discount = quote(m, opt(req.get("PromocodeName")), amount, number(req.get("DiscountAmount")));
            if (m.balance < amount + p.fee - discount) return BankBackend.codeOnly("305");
            Bank.Otp otp = bank.sendOtp(m.mobile, m.memberId, 5);
            p.memberId = m.memberId;
            pending.put(otp.refNo, p);
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("refNo", otp.refNo);
            o.addProperty("billtype", p.billType);
            o.addProperty("operator", opt(req.get("operator")));
            o.addProperty("mobileNumber", opt(req.get("mobileNumber")));
            o.addProperty("paymentReferenceId", bank.nextId("PR"));
            o.addProperty("referenceId", p.requestId);
            o.addProperty("convFees", money(p.fee));
            o.addProperty("ip", opt(req.get("ip")));
            o.addProperty("billAmount", money(amount));
            o.addProperty("PromocodeName", opt(req.get("PromocodeName")));
            o.addProperty("sparkCustomerId", m.memberId);
            o.addProperty("DiscountAmount", money(discount));
            o.addProperty("billerId", p.billerId);
            o.addProperty("customerParams", p.number);
            return o;
        });
        b.endpoint("resendOtpForBillPayment", req -> {
            Bank.Member m = member(bank, req, req.get("customerID"));
            if (m == null) return expired();
            // The app keeps its refNo, so the SMS carries the live OTP of the member's last request again.
            Bank.Otp live = null;
            for (Bank.Otp o : bank.otps.values())
                if (m.memberId.equals(o.memberId) && pending.containsKey(o.refNo) && (live == null || o.refNo.compareTo(live.refNo) > 0)) live = o;
            if (live == null) return BankBackend.codeOnly("300");
            b.log("SMS to " + live.mobile + ": " + live.code);
            return BankBackend.codeOnly("200");
        });
        b.endpoint("initiatePrepaidPayment", req -> pay(b, seed, req));
        b.endpoint("initiatePayment", req -> pay(b, seed, req));
        b.endpoint("initiatePaymentOffline", req -> pay(b, seed, req));

        // Status of one payment: the prepaid screen's spelling, then the bill screen's.
        b.endpoint("billerPrepaidTrnxStatusForApp", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null) return expired();
            Payment p = byId(m, req.get("txnRefId"));
            if (p == null || !"Prepaid".equals(p.billType) || !p.requestId.equals(req.get("requestId"))) return BankBackend.codeOnly("300");
            JsonObject txn = new JsonObject();
            txn.addProperty("txnReferenceId", p.id);
            txn.addProperty("txnStatus", p.status);
            JsonObject r = BankBackend.codeOnly("200");
            r.addProperty("Circle", p.circle);
            r.addProperty("Operator", p.operator);
            r.addProperty("customerName", p.customerName);
            r.addProperty("BillpayId", p.number);
            r.addProperty("PlanDescription", p.planDesc);
            r.addProperty("PlanType", p.planType);
            r.addProperty("Amount", money(p.debited));
            r.addProperty("Status", p.status.equals("Failed") ? "failed" : p.status);
            r.addProperty("TransactionDate", p.date);
            r.addProperty("BillerId", p.billerId);
            JsonObject o = wrap("transactionStatusResp", wrap1("txnList", txn));
            o.add("resultObj", r);
            return o;
        });
        b.endpoint("getBillStatusDetails", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null) return expired();
            Payment p = byId(m, req.get("tnxId"));
            if (p == null) return BankBackend.codeOnly("300");
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("BillType", p.billType);
            o.addProperty("BillpayId", p.number);
            o.addProperty("Amount", money(p.debited));
            o.addProperty("Status", p.status);
            o.addProperty("Operator", p.operator);
            o.addProperty("BillerId", p.billerId);
            o.addProperty("customerName", p.customerName);
            o.addProperty("Description", "Bill Rs." + money(p.amount) + " + fee Rs." + money(p.fee) + " - promo Rs." + money(p.discount));
            o.addProperty("TransactionDate", p.date);
            o.addProperty("CustomerId", p.memberId);
            JsonObject details = new JsonObject();
            details.addProperty("BillPeriod", opt(p.billPeriod));
            details.addProperty("BillDate", opt(p.billDate));
            details.addProperty("BillDueDate", opt(p.dueDate));
            details.addProperty("ConvFees", money(p.fee));
            details.addProperty("ConsumerNumber", p.number);
            details.addProperty("BillNumber", opt(p.billNumber));
            details.addProperty("TransactionRefId", p.id);
            o.addProperty("ResponseJson", details.toString());
            return o;
        });

        // Complaints.
        b.endpoint("RegisterTxnComplaintRequestForApp", req -> complain(bank, req, "Transaction", req.get("disposition")));
        b.endpoint("RegisterServiceComplaintRequestForApp", req -> {
            String party = String.valueOf(req.get("participationType"));
            if (!party.equals("Agent") && !party.equals("Biller")) return error506("Choose whether the complaint is about the agent or the biller.");
            return complain(bank, req, "Service", party + ": " + req.get("servReason"));
        });
        b.endpoint("complaintsList", req -> {
            Bank.Member m = member(bank, req, req.get("CustomerId"));
            if (m == null) return expired();
            JsonArray service = new JsonArray(), txn = new JsonArray();
            for (Complaint c : complaints) {
                if (!c.memberId.equals(m.memberId)) continue;
                JsonObject r = new JsonObject();
                r.addProperty("ComplaintId", c.id);
                (c.type.equals("Service") ? service : txn).add(r);
            }
            if (service.size() + txn.size() == 0) return BankBackend.codeOnly("300");
            JsonObject o = BankBackend.codeOnly("200");
            o.add("Servicelist", wrap1("Response", service));
            o.add("TransactionList", wrap1("Response", txn));
            return o;
        });
        b.endpoint("SendComplaintStatusRequestForApp", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null) return expired();
            for (Complaint c : complaints)
                if (c.memberId.equals(m.memberId) && c.id.equals(req.get("complaintId")) && c.type.equals(req.get("complaintType"))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("ComplaintId", c.id);
                    r.addProperty("ComplaintStatus", c.status);
                    return wrap1("response", r, BankBackend.codeOnly("200"));
                }
            return BankBackend.codeOnly("300");
        });
    }

    /** An OTP for a recharge (resend: a fresh OTP that replaces the pending one's refNo). */
    private static JsonObject prepaidOtp(BankBackend b, JsonObject seed, BankBackend.Req req, String resend) {
        Bank bank = b.bank;
        Bank.Member m = member(bank, req, req.get("customerID"));
        if (m == null) return expired();
        JsonObject operator = find(seed.getAsJsonArray("operators"), req.get("billerId"));
        Double amount = number(req.get("inputamount"));
        String number = String.valueOf(req.get("customerMobile"));
        if (operator == null || amount == null || amount <= 0 || !number.matches("\\d{10}")) return error506("Check the number, operator and amount.");
        Payment p = new Payment();
        p.billType = "Prepaid";
        p.operator = operator.get("BillerName").getAsString();
        p.billerId = operator.get("BillerId").getAsString();
        p.number = number;
        p.customerName = String.valueOf(req.get("customerName"));
        p.circle = opt(req.get("Circle"));
        p.planType = opt(req.get("PlanType"));
        p.planDesc = opt(req.get("PlanDescription"));
        p.amount = amount;
        String promo = "";
        for (JsonElement e : seed.getAsJsonArray("promos"))
            if (e.getAsJsonObject().get("promocodeid").getAsString().equals(req.get("promocodeid"))) promo = e.getAsJsonObject().get("Promocodename").getAsString();
        if (m.balance < amount - quote(m, promo, amount, 1.0)) return BankBackend.codeOnly("305");
        Bank.Otp otp = bank.sendOtp(m.mobile, m.memberId, 5);
        p.memberId = m.memberId;
        if (resend != null) pending.entrySet().removeIf(e -> e.getValue().memberId.equals(m.memberId) && "Prepaid".equals(e.getValue().billType));
        pending.put(otp.refNo, p);
        JsonObject o = BankBackend.codeOnly("200");
        o.addProperty("refNo", otp.refNo);
        if (resend != null) return o;
        o.addProperty("customerMobile", number);
        o.addProperty("requestId", String.valueOf(req.get("requestId")));
        o.addProperty("inputparamValue", number);
        o.addProperty("ip", opt(req.get("ip")));
        o.addProperty("inputamount", money(amount));
        o.addProperty("custId", m.memberId);
        o.addProperty("billerId", p.billerId);
        o.addProperty("inputlocationValue", p.circle);
        return o;
    }

    /** The payment of a pending request with its OTP: debits the savings, records the payment. */
    private static JsonObject pay(BankBackend b, JsonObject seed, BankBackend.Req req) {
        Bank bank = b.bank;
        Bank.Member m = member(bank, req, req.get("membarId"));
        if (m == null) return expired();
        String ref = String.valueOf(req.get("refNo"));
        Payment done = paidByRef.get(ref);
        if (done != null && done.memberId.equals(m.memberId)) return paid(done);
        Payment p = pending.get(ref);
        if (p == null || !p.memberId.equals(m.memberId) || !bank.otps.containsKey(ref)) return BankBackend.codeOnly("306");
        if (!bank.otps.get(ref).code.equals(req.get("otp"))) return BankBackend.codeOnly("307");
        if (p.billType.equals("Prepaid") != req.endpoint.equals("initiatePrepaidPayment")) return error506("This request is paid through another endpoint.");
        p.discount = quote(m, opt(req.get("PromocodeName")), p.amount, number(req.get("DiscountAmount")));
        p.debited = p.amount + p.fee - p.discount;
        if (m.balance < p.debited) return BankBackend.codeOnly("305");
        bank.useOtp(ref, req.get("otp"));
        pending.remove(ref);
        p.id = bank.nextId("TJ01" + Bank.now("yyMMdd"));
        p.date = Bank.now("yyyy-MM-dd HH:mm:ss");
        if (p.billType.equals("Prepaid")) p.requestId = String.valueOf(req.get("requestId"));
        p.refNo = ref;
        bank.debit(m, p.debited, "Bill payment " + p.id + " to " + p.operator);
        JsonObject biller = find(seed.getAsJsonArray(p.billType.equals("Prepaid") ? "operators" : "billers"), p.billerId);
        p.status = biller.has("settles") ? biller.get("settles").getAsString() : "Approve";
        if (p.status.equals("Failed")) {
            bank.credit(m, p.debited, "Refund of bill payment " + p.id);
        } else {
            JsonObject bill = bills.get(p.billerId + "|" + p.number);
            if (bill != null && bill.get("TransactionId").getAsString().equals(p.requestId))
                bill.addProperty("BillAmount", money(Math.max(0, bill.get("BillAmount").getAsDouble() - p.amount)));
            if (p.discount > 0) p.promo = opt(req.get("PromocodeName")).toUpperCase(Locale.ROOT);
        }
        payments.add(p);
        paidByRef.put(ref, p);
        return paid(p);
    }

    private static JsonObject paid(Payment p) {
        JsonObject o = BankBackend.codeOnly("200");
        o.addProperty("TransactionId", p.id);
        return o;
    }

    private static JsonObject complain(Bank bank, BankBackend.Req req, String type, String reason) {
        Bank.Member m = member(bank, req, req.get("CustomerId"));
        if (m == null) return expired();
        Payment p = byId(m, req.get("transactionRefId"));
        if (p == null) return error506("No bill payment with reference " + req.get("transactionRefId") + ".");
        if (reason == null || reason.trim().isEmpty()) return error506("Choose the reason for the complaint.");
        Complaint c = new Complaint();
        c.id = bank.nextId("CMP");
        c.memberId = m.memberId;
        c.type = type;
        c.txnRef = p.id;
        c.reason = reason;
        c.description = opt(req.get("description"));
        c.status = "ASSIGNED";
        complaints.add(c);
        JsonObject r = new JsonObject();
        r.addProperty("ComplaintId", c.id);
        return wrap1("response", r, BankBackend.codeOnly("200"));
    }

    /** The discount a payment gets: the one quoted to this member for the promo and amount, when the app sends it. */
    private static double quote(Bank.Member m, String promo, double amount, Double sent) {
        Map<String, Double> mine = quoted.get(m.memberId);
        Double d = mine == null ? null : mine.get(promo.toUpperCase(Locale.ROOT) + "|" + money(amount));
        return d != null && sent != null && sent > 0 ? d : 0;
    }

    private static int usesLeft(Bank.Member m, JsonObject promo) {
        int left = promo.get("uses").getAsInt();
        for (Payment p : payments)
            if (p.memberId.equals(m.memberId) && promo.get("Promocodename").getAsString().equals(p.promo)) left--;
        return left;
    }

    private static double fee(JsonObject biller, double amount) {
        double flat = biller.has("feeFlat") ? biller.get("feeFlat").getAsDouble() : 0;
        double percent = biller.has("feePercent") ? biller.get("feePercent").getAsDouble() : 0;
        return flat + Math.round(amount * percent) / 100.0;
    }

    /** The member's payments that match, newest first, at most n. */
    private static List<Payment> latest(Bank.Member m, Predicate<Payment> match, int n) {
        List<Payment> out = new ArrayList<>();
        for (int i = payments.size() - 1; i >= 0 && out.size() < n; i--) {
            Payment p = payments.get(i);
            if (p.memberId.equals(m.memberId) && match.test(p)) out.add(p);
        }
        return out;
    }

    private static JsonObject txnList(List<Payment> list) {
        if (list.isEmpty()) return BankBackend.codeOnly("300");
        JsonArray rows = new JsonArray();
        for (Payment p : list) {
            JsonObject r = new JsonObject();
            r.addProperty("BillType", p.billType);
            r.addProperty("Operator", p.operator);
            r.addProperty("BillAmount", money(p.amount));
            r.addProperty("BillpayId", p.number);
            r.addProperty("BillerId", p.billerId);
            r.addProperty("status", listStatus(p));
            r.addProperty("TransationId", "Prepaid".equals(p.billType) ? p.requestId : p.id);
            r.addProperty("serverTransactionId", p.id);
            r.addProperty("TransactionDate", p.date);
            rows.add(r);
        }
        JsonObject o = BankBackend.codeOnly("200");
        o.add("lasttxns", rows);
        return o;
    }

    /** The lists spell an unsettled payment "Inprogress". */
    private static String listStatus(Payment p) {
        return p.status.equals("inprogress") ? "Inprogress" : p.status;
    }

    private static Payment byId(Bank.Member m, String id) {
        for (Payment p : payments)
            if (p.memberId.equals(m.memberId) && p.id.equals(id)) return p;
        return null;
    }

    /** The signed-in member, when the member named in the request (if any) is that member. */
    private static Bank.Member member(Bank bank, BankBackend.Req req, String named) {
        Bank.Member m = bank.authorised(req);
        return m != null && (named == null || named.equals(m.memberId)) ? m : null;
    }

    private static JsonObject expired() {
        return BankBackend.error("403", "Session expired", "Your session has expired. Please log in again.");
    }

    private static JsonObject error506(String message) {
        JsonObject o = BankBackend.codeOnly("506");
        o.addProperty("errorMessage", message);
        return o;
    }

    private static JsonObject message(String code, String message) {
        JsonObject o = BankBackend.codeOnly(code);
        o.addProperty("Message", message);
        return o;
    }

    /** {"code":"200","response":{key: value}}. */
    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject inner = new JsonObject();
        inner.add(key, value);
        return wrap1("response", inner, BankBackend.codeOnly("200"));
    }

    private static JsonObject wrap1(String key, JsonElement value) {
        return wrap1(key, value, new JsonObject());
    }

    private static JsonObject wrap1(String key, JsonElement value, JsonObject into) {
        into.add(key, value);
        return into;
    }

    private static JsonObject find(JsonArray list, String billerId) {
        for (JsonElement e : list)
            if (e.getAsJsonObject().get("BillerId").getAsString().equals(billerId)) return e.getAsJsonObject();
        return null;
    }

    private static String categoryName(JsonObject seed, int id) {
        for (JsonElement c : seed.getAsJsonArray("categories"))
            if (c.getAsJsonObject().get("Id").getAsInt() == id) return c.getAsJsonObject().get("Name").getAsString();
        return "";
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String opt(String s) {
        return s == null ? "" : s;
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    private static Date parse(String pattern, String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            return s == null ? null : f.parse(s);
        } catch (java.text.ParseException e) {
            return null;
        }
    }
}
