/*
 * Checked exception the client throws when the server's one-byte status reply is non-zero.
 */
package lorbeto;

public class NotFoundFileException extends Exception
{
  private static final long serialVersionUID = 1L;

  public NotFoundFileException(String msg)
  {
    super(msg);
  }

  public NotFoundFileException(String msg, Exception cause)
  {
    super(msg, cause);
  }
}
