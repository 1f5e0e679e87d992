/*
 * Declares an empty interface that ConversionEngine takes as its host.
 */
package FennoTro;

interface EngineHost {
}
