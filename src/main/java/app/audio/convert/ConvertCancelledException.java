/*
 * Unchecked exception that AudioConverter.convert throws for every failure, including
 * cancellation.
 */
package app.audio.convert;

public class ConvertCancelledException extends RuntimeException {


}
