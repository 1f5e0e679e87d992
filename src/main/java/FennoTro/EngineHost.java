package FennoTro;

/** Marks the component that hosts a ConversionEngine. */
interface EngineHost {
}
