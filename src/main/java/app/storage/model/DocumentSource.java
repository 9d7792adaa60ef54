/*
 * A file location that also gives its document Uri as a string.
 */
package app.storage.model;

public interface DocumentSource extends FileLocation {
    String getDocumentUri();
}
