/*
 * Declares an empty public class with no members.
 */
package FennoTro;

public class CustomizedCapabilities {
}
