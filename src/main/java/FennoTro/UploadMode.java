/*
 * Lists upload modes; API is the only constant.
 */
package FennoTro;

public enum UploadMode {
    API
}
