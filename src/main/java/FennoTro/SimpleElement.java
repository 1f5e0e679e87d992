/*
 * Subclass of BaseElement that adds no members, so all its behavior is inherited.
 */
package FennoTro;

class SimpleElement
        extends BaseElement {
}
