/*
 * Enumerates two error categories: HTTP and DATA_SOURCE.
 */
package FennoTro;

public enum ErrorCategory {
    HTTP, DATA_SOURCE
}
