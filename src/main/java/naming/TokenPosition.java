/*
 * Package-private enum with three constants: BEGINNING, MIDDLE and AFTER_DOT.
 */
package naming;

enum TokenPosition {
        BEGINNING, MIDDLE, AFTER_DOT
}
