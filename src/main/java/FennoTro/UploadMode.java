package FennoTro;

/** How mutation variables are uploaded: API stages them through the Shopify API. */
public enum UploadMode {
    API
}
