/*
 * Declares an empty package-private class with no members.
 */
package FennoTro;

class BaseElement {
}
