/*
 * Holder pairing a long id with a byte flag.
 */
package My.MelteNex.QiMenYi;

class TTextEdit{
	long id;
    byte isText;
}
