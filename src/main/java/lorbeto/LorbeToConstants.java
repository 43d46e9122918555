/*
 * Client defaults: a 10000 ms socket timeout, the server port and a copy-buffer size in bytes.
 */
package lorbeto;

public class LorbeToConstants
{
  public static final long DEFAULT_TIMEOUT = 1000 * 10;

  public static final int DEFAULT_PORT = 5001;

  public static final int DEFAULT_BLOCK_SIZE = 1024;
}
