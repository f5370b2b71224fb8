/*
 * Three categories a node can belong to.
 */
package app.model.node;

public enum NodeKind {
    Attribute,
    Property,
    Container
}
