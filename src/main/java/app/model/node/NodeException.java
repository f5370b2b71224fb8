/*
 * Checked exception with no message, cause or state.
 */
package app.model.node;

public final class NodeException extends Exception{
    public NodeException() {
    }
}
