/*
 * Part of the bank-backend stand-in (see BankBackend): the endpoints of the partner's (Finbus) deposits.
 */
package bankbackend;

final class Finbus {
    static void register(BankBackend b) {
        Bank bank = b.bank;
    }
}
