/*
 * Part of the bank-backend stand-in (see BankBackend): the endpoints of fixed and recurring deposits.
 */
package bankbackend;

final class Deposits {
    static void register(BankBackend b) {
        Bank bank = b.bank;
    }
}
