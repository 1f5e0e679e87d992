package FennoTro;

/** Common base type of elements; it defines no members of its own. */
class BaseElement {
}
