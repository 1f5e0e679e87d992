package FennoTro;

final class CacheKeys {

    /** Each part is prefixed by its length, so ("a","bc") and ("ab","c") differ; null is "-". */
    static String build(String catalog, String namespace, String object) {
        StringBuilder key = new StringBuilder();
        for (String part : new String[]{catalog, namespace, object}) {
            key.append(part == null ? "-" : part.length() + ":" + part).append('|');
        }
        return key.toString();
    }
}
