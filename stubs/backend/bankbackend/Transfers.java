/*
 * Part of the bank-backend stand-in (see BankBackend): the endpoints of transfers, beneficiaries, own bank accounts, adding money and the IFSC look-up.
 */
package bankbackend;

final class Transfers {
    static void register(BankBackend b) {
        Bank bank = b.bank;
    }
}
